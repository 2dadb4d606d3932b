/*
 * Handles LOAD_TEMAIL_DETAIL for the aggregation fragment. It reads the session from the action
 * bundle, requests the talker's detail from the contact server by getTalkerTmail, and settles the
 * promise.
 */
package com.garlatro.chat.session.aggregation;

import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

public class AggregationSessionViewState extends AbstractViewState {
    @Action(AggregationSessionAction.LOAD_TEMAIL_DETAIL)
    public void fetchDetailFromServer(LightBundle bundle, ActionPromise promise) {
        CTNSession session = (CTNSession) bundle.getValue(AggregationSessionAction.Keys.A_SESSION);
        String tNumber = session.getTalkerTmail();
        Object chatTmailContact = NativeApiServices.ContactServer.jGetTmailDetailFromServer(tNumber);
        // A null detail rejects with code -1 and an empty message. Otherwise the original bundle
        // is resolved unchanged, so the fragment still finds the session under Keys.A_SESSION and
        // the fetched detail itself is not passed on.
        if (chatTmailContact == null) {
            promise.reject(AggregationSessionAction.LOAD_TEMAIL_DETAIL, -1, "");
            return;
        }
        promise.resolve(AggregationSessionAction.LOAD_TEMAIL_DETAIL, bundle);
    }
}
