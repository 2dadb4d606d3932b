/*
 * Defines the action names and bundle keys for the vcard reader screen and builds its load-data
 * action. Every name and key starts with the class name, so they stay apart from other actions'
 * strings. Callers create the action through getLoadDataAction, and whoever handles it reads the
 * values back with the Keys constants.
 */
package com.garlatro.card.vcardread;

import android.content.Context;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class VcardReaderActivityAction extends AbstractAction {

    private static final String prefix = "VcardReaderActivityAction";

    /**
     * Keys are built on this prefix; for example, Keys.RESULT becomes
     * "VcardReaderActivityActionkeyResult".
     */
    private static final String KEY = prefix + "key";

    public static final String LOAD_DATA_ACTION = prefix + "LoadData";

    public static final String PARSEVCARDINFO = prefix + "parseVcardInfo";

    public static final String NETWORK_ERROR = prefix + "NetWorkError";

    public interface Keys {

        String RESULT = KEY + "Result";
        String CONTEXT = KEY + "context";
        String VCARDINFO = KEY + "vcardinfo";
        String ISSHOWTMAIL = KEY + "isShowTmail";
        String ISMSELF = KEY + "ismSelf";
        String CARDID = KEY + "cardid";
        String ISFRIEND = KEY + "isfriend";
        String TEMAIL = KEY + "Temail";
        String MYTEMAIL = KEY + "myTmail";
        String SOURCE = KEY + "source";
    }

    public VcardReaderActivityAction(String name, LightBundle value) {
        super(name, value);
    }

    @Action
    public static VcardReaderActivityAction getLoadDataAction(Context context, String vcardInfo,boolean isShowTmail,boolean ismSelf,
                                                                   boolean isfriend,int cardid,String Temail,String mytemail,int source) {
        LightBundle result = new LightBundle();
        result.putValue(Keys.CONTEXT, context);
        result.putValue(Keys.VCARDINFO, vcardInfo);
        result.putValue(Keys.ISSHOWTMAIL, isShowTmail);
        result.putValue(Keys.ISMSELF, ismSelf);
        result.putValue(Keys.CARDID, cardid);
        result.putValue(Keys.ISFRIEND, isfriend);
        result.putValue(Keys.TEMAIL, Temail);
        result.putValue(Keys.MYTEMAIL, mytemail);
        result.putValue(Keys.SOURCE, source);
        return new VcardReaderActivityAction(LOAD_DATA_ACTION, result);
    }

}
