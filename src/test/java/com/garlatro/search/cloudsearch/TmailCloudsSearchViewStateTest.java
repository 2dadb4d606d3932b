package com.garlatro.search.cloudsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.search.TmailSearchBean;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.entitys.CdtpGroupSearchResult;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Cloud search of a group's messages (job "cloud search"): hits come 15 to a page. */
@RunWith(RobolectricTestRunner.class)
public class TmailCloudsSearchViewStateTest {

    private LightBundle result;
    private final Promise promise = new Promise() {
        @Override
        public void resolve(String action, LightBundle args) {
            result = args;
        }

        @Override
        public void reject(String action, int code, String message) {
        }
    };

    @Before
    public void setUp() {
        ActionDispatcher.getInstance().bind(TmailCloudsSearchAction.class, TmailCloudsSearchViewState.class, promise);
    }

    @After
    public void tearDown() {
        ActionDispatcher.getInstance().unBind(TmailCloudsSearchAction.class, promise);
    }

    private LightBundle search(String me, String group, int page) throws InterruptedException {
        result = null;
        ActionDispatcher.getInstance().dispatch(TmailCloudsSearchAction.excuteSearchAction(me, group, page, "budget"));
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result);
        return result;
    }

    @Test
    public void groupMessagesWithTheKeyArePagedByFifteen() throws Exception {
        String me = "cara.cloud@mail.example";
        String group = "g.budget.team@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me);
        TNPGroupChat chat = new TNPGroupChat();
        chat.setGroupTmail(group);
        chat.setGroupName("Budget team");
        chat.setCreatorTmail(me);
        chat.setChatType(5);
        chat.setMembers(new ArrayList<TNPGroupChatMember>());
        assertEquals(0, NativeApiServices.GroupServer.registerGroup(chat).getErrorCode());
        for (int i = 0; i < 40; i++) {
            CommonBody.TextBody body = new CommonBody.TextBody();
            body.setText(i % 2 == 0 ? "budget item " + i : "other item " + i);
            NativeApiServices.ChatServer.sendMessage(new TNMessage.Builder(5, me, group, "").content(body).build());
        }

        LightBundle first = search(me, group, 1);
        CdtpGroupSearchResult total = first.getValue(TmailCloudsSearchAction.Keys.S_SEARCH_RESULT);
        List<TmailSearchBean> page1 = first.getValue(TmailCloudsSearchAction.Keys.S_SEARCH_RESULT_LIST);
        assertEquals(20, total.getTotal());
        assertEquals(15, page1.size());
        assertEquals(group, page1.get(0).getTalkerTemail());
        assertEquals(TmailCloudsSearchAction.Keys.SINGLE_CHAT_TYPE, page1.get(0).getSearchType());

        List<TmailSearchBean> page2 = search(me, group, 2).getValue(TmailCloudsSearchAction.Keys.S_SEARCH_RESULT_LIST);
        assertEquals(5, page2.size());
    }
}
