/*
 * Builds the action that starts loading the card-creation fields. The factory packs the temail,
 * field JSON, card bean and subscription into a LightBundle under the Keys names and tags it with
 * LOAD_DATA_ACTION for the matching view state.
 */
package com.garlatro.card.vcardcreate;

import com.garlatro.card.bean.CardBasicInfoBean;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import rx.subscriptions.CompositeSubscription;

public class VCardCreateinfoActivityAction extends AbstractAction {

    private static final String prefix = "VCardCreateinfoActivityAction";
    /**
     * The class-name prefix keeps these names distinct from the edit screen's actions, which use
     * the same suffixes.
     */
    public static final String LOAD_DATA_ACTION = prefix + "LoadData";
    /**
     * Not built here; the view state resolves its promise with this name once the field list is
     * ready.
     */
    public static final String SHOW_CONFIGVIEW = prefix + "ShowConfigView";

    /**
     * Bundle keys shared between this factory and the view state; RESULT is filled by the state,
     * not by the factory.
     */
    public interface Keys {
        String RESULT = prefix + "key" + "Result";
        String TEMAIL = prefix + "key" + "Temail";
        String STRJSON = prefix + "key" + "strJson";
        String CARDINFOBEAN = prefix + "key" + "CardInfoBean";
        String SUBSCRIPTION = prefix + "key" + "Subscription";
    }

    private static final String KEY = prefix + "key";

    public VCardCreateinfoActivityAction(String actionName, LightBundle bundle) {
        super(actionName, bundle);
    }

    @Action
    public static VCardCreateinfoActivityAction getLoadDataAction(String tEmail, String strJson, CompositeSubscription subscription, CardBasicInfoBean cardInfoBean) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.TEMAIL, tEmail);
        bundle.putValue(Keys.STRJSON, strJson);
        bundle.putValue(Keys.CARDINFOBEAN, cardInfoBean);
        bundle.putValue(Keys.SUBSCRIPTION, subscription);
        return new VCardCreateinfoActivityAction(LOAD_DATA_ACTION, bundle);
    }

}
