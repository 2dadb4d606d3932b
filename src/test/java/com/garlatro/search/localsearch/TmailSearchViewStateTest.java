package com.garlatro.search.localsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.search.TmailSearchBean;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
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

import java.util.List;

/** Local search in one chat (job "local search"): the hits are the chat's messages with the key. */
@RunWith(RobolectricTestRunner.class)
public class TmailSearchViewStateTest {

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
        ActionDispatcher.getInstance().bind(TmailSearchAction.class, TmailSearchViewState.class, promise);
    }

    @After
    public void tearDown() {
        ActionDispatcher.getInstance().unBind(TmailSearchAction.class, promise);
    }


    private static void send(String from, String to, String text) {
        CommonBody.TextBody body = new CommonBody.TextBody();
        body.setText(text);
        NativeApiServices.ChatServer.sendMessage(new TNMessage.Builder(0, from, to, "").content(body).build());
    }

    @Test
    public void singleChatSearchFindsOnlyTheMessagesWithTheKey() throws Exception {
        String me = "ada.search@mail.example";
        String friend = "bob.search@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me, friend);
        send(me, friend, "lunch at noon?");
        send(me, friend, "see you there");
        send(friend, me, "Lunch is fine");

        ActionDispatcher.getInstance().dispatch(TmailSearchAction.singleChatSearchAction(
                "lunch", me, friend, ChatUtils.makeSession(me, friend)));
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result);
        List<TmailSearchBean> hits = result.getValue(TmailSearchAction.Keys.S_SEARCH_RESULT);
        assertEquals(2, hits.size());
        for (TmailSearchBean hit : hits) {
            assertEquals(TmailSearchAction.Keys.SINGLE_CHAT_TYPE, hit.getSearchType());
            assertTrue(hit.getMessage().getContent().toLowerCase().contains("lunch"));
        }
    }
}
