/*
 * Creates the action that asks for a blacklist load, and names its action ids and bundle keys.
 * Every name starts with the class prefix, which keeps them apart from other actions' strings. The
 * state reads TEMAIL and SUBSCRIPTION from the bundle and later adds LIST to the same bundle.
 */
package com.garlatro.user.tmailsetting.blacklist;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import rx.subscriptions.CompositeSubscription;

public class ChatBlackListFragmentAction extends AbstractAction {

    private static final String prefix = "ChatBlackListFragmentAction";

    private static final String KEY = prefix + "key";

    public static final String LOAD_DATA_ACTION = prefix + "LoadData";

    public static final String UPDATE = prefix + "update";

    public static final String CANCEL_LOADING = prefix + "cancelLoading";

    public ChatBlackListFragmentAction(String action, LightBundle value) {
        super(action, value);
    }

    @Action
    public static ChatBlackListFragmentAction getLoadDataAction(String temail, CompositeSubscription subscription) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.TEMAIL, temail);
        bundle.putValue(Keys.SUBSCRIPTION, subscription);
        return new ChatBlackListFragmentAction(LOAD_DATA_ACTION, bundle);
    }

    /**
     * Keys share the KEY prefix, so they stay distinct from the action ids built on the same
     * prefix.
     */
    public interface Keys {
        String TEMAIL = KEY + "temail";

        String SUBSCRIPTION = KEY + "subscription";

        String LIST = KEY + "list";
    }
}
