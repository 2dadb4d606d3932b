/*
 * Names the load action and its bundle key for the QR list screen. Both the action string and the
 * key are built from the class prefix, so they match wherever they are used.
 */
package com.garlatro.card.qr.selectqr;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailQRCodeListActivityAction extends AbstractAction {

    private static final String prefix = "TmailQRCodeListActivityAction";

    private static final String KEY = prefix + "key";

    public static final String LOAD_DATA_ACTION = prefix + "LoadData";

    public interface Keys{
        /**
         * Key under which TmailQRCodeListActivityState stores the loaded list and showTmailList
         * reads it.
         */
        String LIST = KEY + "List";
    }

    public TmailQRCodeListActivityAction(String _action, LightBundle _bundle) {
        super(_action, _bundle);
    }

    @Action
    public static TmailQRCodeListActivityAction getLoadDataAction(){
        return new TmailQRCodeListActivityAction(LOAD_DATA_ACTION, null);
    }


}
