/*
 * Answers the notice-settings load action. It reads four boolean settings from
 * SharedPreferencesUtil, writes them into the incoming bundle under the Keys names and resolves
 * UPDATE with that bundle. Any missing setting defaults to true and is saved on first read.
 */
package com.garlatro.user.noticesetting;

import com.garlatro.base.utils.SharedPreferencesUtil;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailMessageNoticeSettingFragmentState extends AbstractViewState {

    /**
     * 加载数据
     *
     * @param actionType 绑定的data，加载的设置写入其中
     * @param promise    读取完成后，通知UI的fragment刷新
     */
    @Action(TmailMessageNoticeSettingFragmentAction.LOAD_DATA_ACTION)
    public void loadData(LightBundle actionType, ActionPromise promise) {
        // All four settings default to true when nothing has been stored yet.
        boolean isDetail = loadSettingConfig("isShowDetail",true) ;
        boolean isShowNotice = loadSettingConfig("isShowNotice",true);
        boolean isSoundOpen = loadSettingConfig("messageVoice",true);
        boolean isVibrateOpen = loadSettingConfig("messageVibrate",true);

        actionType.putValue(TmailMessageNoticeSettingFragmentAction.Keys.ISDETAIL, isDetail);
        actionType.putValue(TmailMessageNoticeSettingFragmentAction.Keys.SHOWNOTICE, isShowNotice);
        actionType.putValue(TmailMessageNoticeSettingFragmentAction.Keys.SOUNDOPEN, isSoundOpen);
        actionType.putValue(TmailMessageNoticeSettingFragmentAction.Keys.VIRATEOPEN, isVibrateOpen);
        // The incoming bundle itself is sent back, now holding the four values, so the fragment
        // reads the same object.
        promise.resolve(TmailMessageNoticeSettingFragmentAction.UPDATE, actionType);
    }

    private boolean loadSettingConfig(String key, boolean defaultValue) {
        boolean isSettingOpen = defaultValue;
        // On first read, for example when "messageVoice" is absent, true is stored and returned.
        // Once the user turns it off, the stored false is returned instead.
        Boolean sharedValue = SharedPreferencesUtil.getInstance().getObject(key, Boolean.class);
        if (sharedValue != null) {
            isSettingOpen = sharedValue;
        } else {
            SharedPreferencesUtil.getInstance().setObject(key, isSettingOpen);
        }

        return isSettingOpen;
    }
}
