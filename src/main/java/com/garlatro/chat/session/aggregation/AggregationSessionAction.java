/*
 * Builds the dispatcher actions for the aggregation screen. fetchDetailFromServer packs the
 * session into a LightBundle under Keys.A_SESSION and names the action LOAD_TEMAIL_DETAIL.
 * AggregationSessionViewState handles that name and reads the session back by the same key, and
 * the fragment's resolve and reject handlers are bound to the same name.
 */
package com.garlatro.chat.session.aggregation;

import com.garlatro.service.message.CTNSession;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class AggregationSessionAction extends AbstractAction {
    public static final String LOAD_TEMAIL_DETAIL = "aggregation_session_load_temail_detail";

    private static final String preAction = "aggregation_session_";
    /**
     * Private, so actions are only made through the static factory.
     */
    private AggregationSessionAction(String actionName, LightBundle actionParam) {
        super(actionName, actionParam);
    }

    @Action
    public static AggregationSessionAction fetchDetailFromServer(CTNSession session) {
        LightBundle actionParam = new LightBundle();
        actionParam.putValue(Keys.A_SESSION, session);
        return new AggregationSessionAction(LOAD_TEMAIL_DETAIL, actionParam);
    }

    interface Keys {
        String A_SESSION = "a_session";
    }
}
