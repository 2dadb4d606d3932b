/*
 * Defines the identifiers for the notice-settings load and update actions and the bundle keys for
 * their data, all built from one prefix string. getLoadDataAction creates the request that the
 * State's loadData fills in and resolves back to the fragment.
 */
package com.garlatro.user.noticesetting;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailMessageNoticeSettingFragmentAction extends AbstractAction {

    private static final String prefix = "TmailMessageNoticeSettingFragmentAction";
    /**
     * Each bundle key is the prefix, then "key", then the suffix given in Keys.
     */
    private static final String KEY = prefix + "key";

    /**
     * loadData的key
     */
    public static final String LOAD_DATA_ACTION = prefix + "LoadData";
    /**
     * 加载数据后更新UI的key
     */
    public static final String UPDATE = prefix + "update";

    /**
     * These are the names under which loadData stores its four flags and updateViewInfo reads two
     * of them.
     */
    public interface Keys {
        String ISDETAIL = KEY + "IsDetail";
        String SHOWNOTICE = KEY + "ShowNotice";
        String SOUNDOPEN = KEY + "SoundOpen";
        String VIRATEOPEN = KEY + "VirateOpen";

    }

    public TmailMessageNoticeSettingFragmentAction(String type, LightBundle lightBundle) {
        super(type, lightBundle);
    }

    @Action
    public static TmailMessageNoticeSettingFragmentAction getLoadDataAction() {
        return new TmailMessageNoticeSettingFragmentAction(LOAD_DATA_ACTION, new LightBundle());
    }
}
