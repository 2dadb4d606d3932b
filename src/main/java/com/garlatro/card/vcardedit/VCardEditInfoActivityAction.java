/*
 * Defines the action names and bundle keys for the card edit-info screen. Its factory packs the
 * context, raw vCard text, router, card bean and subscription into a LightBundle tagged
 * LOAD_DATA_ACTION. The view state later resolves UPDATE_DATA, EMAIL_ADD and SHOW_CONFIGVIEW on
 * the same promise, each with its own bundle.
 */
package com.garlatro.card.vcardedit;

import android.content.Context;

import com.garlatro.card.bean.CardBasicInfoBean;
import com.garlatro.card.export.router.MessageModuleRouter;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import rx.subscriptions.CompositeSubscription;

public class VCardEditInfoActivityAction extends AbstractAction {

    private static final String prefix = "VCardEditInfoActivityAction";
    public static final String LOAD_DATA_ACTION = prefix + "LoadData";
    public static final String SHOW_CONFIGVIEW = prefix + "ShowConfigView";
    /**
     * Resolved with the parsed vCard under RESULT, before the fields are mapped.
     */
    public static final String UPDATE_DATA = prefix + "updateData";
    /**
     * Resolved with the extra work emails as a list under CUSTOMFIELDBEAN.
     */
    public static final String EMAIL_ADD = prefix + "emailAdd";

    /**
     * RESULT holds a parsed vCard object for UPDATE_DATA and the field list for SHOW_CONFIGVIEW.
     * STRJSON is not set by this factory, because the state loads the JSON itself.
     */
    public interface Keys {
        String RESULT = prefix + "key" + "Result";
        String VCARDINFO = prefix + "key" + "vcardInfo";
        String MESSAGEMODULEROUTER = prefix + "key" + "MessageModuleRouter";
        String CARDINFOBEAN = prefix + "key" + "CardInfoBean";
        String SUBSCRIPTION = prefix + "key" + "Subscription";
        String CONTEXT = prefix + "key" + "Context";
        String STRJSON = prefix + "key" + "strJson";
        String CUSTOMFIELDBEAN = prefix + "key" + "CustomFieldBean";
    }

    private static final String KEY = prefix + "key";

    public VCardEditInfoActivityAction(String actionName, LightBundle bundle) {
        super(actionName, bundle);
    }

    @Action
    public static VCardEditInfoActivityAction getLoadDataAction(Context context, String vcardInfo, MessageModuleRouter router, CompositeSubscription subscription, CardBasicInfoBean cardInfoBean) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.VCARDINFO, vcardInfo);
        bundle.putValue(Keys.CONTEXT, context);
        bundle.putValue(Keys.MESSAGEMODULEROUTER, router);
        bundle.putValue(Keys.CARDINFOBEAN, cardInfoBean);
        bundle.putValue(Keys.SUBSCRIPTION, subscription);
        return new VCardEditInfoActivityAction(LOAD_DATA_ACTION, bundle);
    }

}
