/*
 * Builds the action that carries a card and a new signature text to TmailSignatureViewState. The
 * action name, its result names and the bundle keys all share one prefix. The view state reads the
 * values back under these keys, and the fragment listens for the succeed result.
 */
package com.garlatro.user.tmailsetting.mytmail.tmailsignature;

import com.garlatro.service.entitys.CdtpCard;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailSignatureAction extends AbstractAction {

    private static final String prefix = "TmailSignatureAction_";

    public static final String SUBMIT_SIGNATURE = prefix + "submit_signature";
    public static final String SUBMIT_SIGNATURE_SUCCEED = prefix + "submit_signature_succeed";
    public static final String SUBMIT_SIGNATURE_FAIL = prefix + "submit_signature_fail";

    interface keys {
        String MY_CDTPCARD = prefix + "mCdtpCard";
        String MY_SIGNATURE = prefix + "signature";
    }

    public TmailSignatureAction(String actionName, LightBundle actionParams) {
        super(actionName, actionParams);
    }

    /**
     * Packs the card and the signature into a fresh bundle under keys.MY_CDTPCARD and
     * keys.MY_SIGNATURE. The view state rejects the action when the card is null.
     */
    @Action
    public static TmailSignatureAction submitSignature(CdtpCard mCdtpCard, String signature) {
        LightBundle actionParams = new LightBundle();
        actionParams.putValue(keys.MY_CDTPCARD, mCdtpCard);
        actionParams.putValue(keys.MY_SIGNATURE, signature);
        return new TmailSignatureAction(SUBMIT_SIGNATURE, actionParams);
    }

}
