/*
 * Dispatches the cloud search action through a ViewStateRecorder rule and reads the bundle the
 * view state receives. The test fills one group with 40 messages, and every even-numbered one
 * contains budget, so 20 match. Page 1 must carry the full total of 20 but only 15 hits, and page
 * 2 must carry the remaining 5. Page numbers start at 1.
 */
package com.garlatro.search.cloudsearch;

import static org.junit.Assert.assertEquals;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.search.TmailSearchBean;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.entitys.CdtpGroupSearchResult;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.LightBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Cloud search of a group's messages: hits come 15 to a page. */
@RunWith(RobolectricTestRunner.class)
public class TmailCloudsSearchViewStateTest {

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(TmailCloudsSearchAction.class, TmailCloudsSearchViewState.class);

    /**
     * Every search uses the key budget; only the page changes between calls.
     */
    private LightBundle search(String me, String group, int page) throws Exception {
        return screen.dispatch(TmailCloudsSearchAction.excuteSearchAction(me, group, page, "budget"));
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
        // Error code 0 is asserted here so that a failed registration stops the test at this point
        // instead of showing up later as a wrong count.
        assertEquals(0, NativeApiServices.GroupServer.registerGroup(chat).getErrorCode());
        for (int i = 0; i < 40; i++) {
            CommonBody.TextBody body = new CommonBody.TextBody();
            // i % 2 == 0 holds for 0, 2, up to 38: twenty messages with budget and twenty without.
            body.setText(i % 2 == 0 ? "budget item " + i : "other item " + i);
            NativeApiServices.ChatServer.sendMessage(new TNMessage.Builder(5, me, group, "").content(body).build());
        }

        LightBundle first = search(me, group, 1);
        CdtpGroupSearchResult total = first.getValue(TmailCloudsSearchAction.Keys.S_SEARCH_RESULT);
        List<TmailSearchBean> page1 = first.getValue(TmailCloudsSearchAction.Keys.S_SEARCH_RESULT_LIST);
        assertEquals(20, total.getTotal());
        assertEquals(15, page1.size());
        assertEquals(group, page1.get(0).getTalkerTemail());
        // Hits from the group are tagged with SINGLE_CHAT_TYPE, and their talker is the group
        // address.
        assertEquals(TmailCloudsSearchAction.Keys.SINGLE_CHAT_TYPE, page1.get(0).getSearchType());

        List<TmailSearchBean> page2 = search(me, group, 2).getValue(TmailCloudsSearchAction.Keys.S_SEARCH_RESULT_LIST);
        assertEquals(5, page2.size());
    }
}
