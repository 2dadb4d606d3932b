/*
 * Sends three texts between two logged-in addresses, two of which contain lunch in different case.
 * It then dispatches a single-chat search for lunch through the ViewStateRecorder rule. The hits
 * in the resulting bundle must be exactly those two, so the match has to ignore case and cover
 * messages sent in both directions.
 */
package com.garlatro.search.localsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.search.TmailSearchBean;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.LightBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Local search in one chat: the hits are the chat's messages with the key. */
@RunWith(RobolectricTestRunner.class)
public class TmailSearchViewStateTest {

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(TmailSearchAction.class, TmailSearchViewState.class);


    /**
     * Sends straight through ChatServer, with no screen open.
     */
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

        // The search takes the key, both addresses and the session id made from them.
        LightBundle result = screen.dispatch(TmailSearchAction.singleChatSearchAction(
                "lunch", me, friend, ChatUtils.makeSession(me, friend)));
        List<TmailSearchBean> hits = result.getValue(TmailSearchAction.Keys.S_SEARCH_RESULT);
        assertEquals(2, hits.size());
        for (TmailSearchBean hit : hits) {
            assertEquals(TmailSearchAction.Keys.SINGLE_CHAT_TYPE, hit.getSearchType());
            // The content is lowercased before the check, because one hit reads Lunch.
            assertTrue(hit.getMessage().getContent().toLowerCase().contains("lunch"));
        }
    }
}
