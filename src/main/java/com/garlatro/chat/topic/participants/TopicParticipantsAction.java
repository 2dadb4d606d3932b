/*
 * Packages a request for a topic session's participants: getParticipants stores the session id and
 * a Context in a LightBundle and names it GET_PARTICIPANTS_ACTION for the dispatcher to route.
 */
package com.garlatro.chat.topic.participants;

import android.content.Context;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class TopicParticipantsAction extends AbstractAction {

    public final static String GET_PARTICIPANTS_ACTION = "get_participants_action";

    public static TopicParticipantsAction getParticipants(Context context, String sessionid){
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SESSION_ID,sessionid);
        bundle.putValue(Keys.A_CONTEXT,context);
        return new TopicParticipantsAction(GET_PARTICIPANTS_ACTION, bundle);
    }

    public TopicParticipantsAction(String actionName, LightBundle bundle) {
        super(actionName, bundle);
    }

    /**
     * A_ keys carry the request's input; S_ keys name the results the view state writes back into
     * the same bundle.
     */
    public interface Keys{
        String A_CONTEXT = "a_context";
        String A_SESSION_ID = "a_session_id";
        String S_PARTICIPANTS = "s_participants";
        String S_MY_TMAIL = "s_participants_my_tmail";
        String S_PARTICIPANTS_COUNT = "s_participants_count";
    }
}
