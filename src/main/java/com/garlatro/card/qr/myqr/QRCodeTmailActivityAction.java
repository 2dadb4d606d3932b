/*
 * Carries the QR load request from QRCodeTmailActivity to QRCodeTmailActivityState, defining the
 * action ids and the bundle keys both sides use. Every key is KEY plus a suffix, so Keys.TYPE is
 * "QRCodeTmailActivityActionkeyType".
 */
package com.garlatro.card.qr.myqr;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class QRCodeTmailActivityAction extends AbstractAction {

    private static final String prefix = "QRCodeTmailActivityAction";

    private static final String KEY = prefix + "key";
    /**
     * Id handled by QRCodeTmailActivityState.loadData.
     */
    public static final String LOAD_DATA_ACTION = prefix + "LoadData";
    /**
     * Id of the outcome that QRCodeTmailActivity's resolve and reject handlers listen for.
     */
    public static final String SHOW_QRCODE = prefix +"ShowQRcode";

    public QRCodeTmailActivityAction(String actionId, LightBundle payload) {
        super(actionId, payload);
    }

    public interface Keys {
        String TEMAIL = KEY + "Temail";
        String RESULT = KEY + "Result";
        String TEMAIL_FOR_GROUP = KEY + "mtmail_for_group";
        String TYPE = KEY + "Type";
        String GROUPNAME = KEY + "GroupName";
        String COUT = KEY + "cout";
    }

    /**
     * Packs the QR inputs under Keys. QRCodeTmailActivityState reads them back with the same keys.
     */
    @Action
    public static QRCodeTmailActivityAction getLoadDataAction(String temail,String mTemail,int type,String groupName,int cout) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.TEMAIL,temail);
        bundle.putValue(Keys.TEMAIL_FOR_GROUP,mTemail);
        bundle.putValue(Keys.TYPE,type);
        bundle.putValue(Keys.GROUPNAME,groupName);
        bundle.putValue(Keys.COUT,cout);
        return new QRCodeTmailActivityAction(LOAD_DATA_ACTION, bundle);
    }
}
