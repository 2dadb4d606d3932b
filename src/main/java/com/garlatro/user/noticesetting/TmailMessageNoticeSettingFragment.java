/*
 * Shows a settings screen with switches for message sound and vibration. When the content is
 * created, the fragment binds itself to ActionDispatcher with the matching Action and State
 * classes and dispatches the load action. The State reads the stored flags and resolves UPDATE,
 * which reaches updateViewInfo through its @ActionResolve annotation. Toggling a switch writes the
 * new value straight to SharedPreferencesUtil under the same keys the State reads. The binding is
 * undone in onDestroy.
 */
package com.garlatro.user.noticesetting;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.SharedPreferencesUtil;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLine;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLineSwitch;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ui.ScreenUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

/**
 * 虚拟Fragment V
 *
 */

public class TmailMessageNoticeSettingFragment extends BaseTitleFragment implements Promise {
    /**
     * The latest switch states, set both by loaded data and by user toggles.
     */
    private boolean mIsSoundOpen;
    private boolean mIsVibrateOpen;

    /**
     * The builders are kept after build() so that setCheckStatus can update the switches later.
     */
    private ItemLineSwitch.Builder mVibration;
    private ItemLineSwitch.Builder mSound;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // A null builder is replaced with a new one, so a title and back handling are always set.
        if (builder == null) builder = new NavigationBuilder();
        builder.setTitle(getString(R.string.new_message_notice));
        builder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                // After the fragment detaches, getActivity() can be null, and the back click then
                // does nothing.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        builder.setType(1);

        return builder;
    }

    @Override
    public View onCreateContentView() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        IMSkinUtils.setViewBgColor(linearLayout,"backgroundColor_dark");
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The load is dispatched before the switches exist; updateViewInfo uses both builders, so
        // they must be assigned by initView before UPDATE is handled.
        initViewData();
        initView(linearLayout);
        return linearLayout;
    }

    private void initView(LinearLayout linearLayout) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(36));
        params.setMargins(ScreenUtil.dp2px(16), 0, ScreenUtil.dp2px(16), 0);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        // The text size is given in pixels from a dp conversion, so it scales with screen density
        // but not with the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp2px(14));
        textView.setTextColor(getResources().getColor(R.color.c8));
        IMSkinUtils.setTextColor(textView, "text_subtitle_color");

        textView.setText(getString(R.string.new_message_notice));
        linearLayout.addView(textView);

        LinearLayout msgNotifyLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams msgNotifyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgNotifyLayout.setLayoutParams(msgNotifyParams);
        msgNotifyLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(msgNotifyLayout);

        this.mSound = new ItemLineSwitch.Builder(getActivity())
                .setLeftText(getString(R.string.notify_message_sound))
                .setMarginTop(ScreenUtil.dp2px(0))
                .setOnItemSwitchListener(new ItemLineSwitch.OnItemViewSwitchListener() {
                    public void onItemSwitch(View view, boolean ischecked) {
                        mIsSoundOpen = ischecked;
                        // The key "messageVoice" matches the one loadData reads, so the next load
                        // shows this choice.
                        SharedPreferencesUtil.getInstance().setObject("messageVoice",ischecked);
                        mSound.setCheckStatus(mIsSoundOpen);
                    }
                });
        msgNotifyLayout.addView(this.mSound.build());
        // A divider indented 16 dp separates the sound row from the vibration row.
        ItemLine line2 = new ItemLine.Builder(getActivity(), msgNotifyLayout).setMarginLeft(ScreenUtil.dp2px(16)).build();
        msgNotifyLayout.addView(line2);

        this.mVibration = new ItemLineSwitch.Builder(getActivity())
                .setLeftText(getString(R.string.notify_message_vibration))
                .setMarginTop(ScreenUtil.dp2px(0))
                .setOnItemSwitchListener(new ItemLineSwitch.OnItemViewSwitchListener() {
                    public void onItemSwitch(View view, boolean ischecked) {
                        mIsVibrateOpen = ischecked;
                        // The key "messageVibrate" matches the one loadData reads for vibration.
                        SharedPreferencesUtil.getInstance().setObject("messageVibrate",ischecked);
                        mVibration.setCheckStatus(mIsVibrateOpen);
                    }
                });
        msgNotifyLayout.addView(this.mVibration.build());
    }

    private void initViewData() {
        // This registers the fragment as the receiver for this Action/State pair; the matching
        // unBind is in onDestroy.
        ActionDispatcher.getInstance().bind(TmailMessageNoticeSettingFragmentAction.class,
                TmailMessageNoticeSettingFragmentState.class, this);
        ActionDispatcher.getInstance().dispatch(TmailMessageNoticeSettingFragmentAction.getLoadDataAction());
    }

    @Override
    public void resolve(String action, LightBundle lightBundle) {
    }

    @Override
    public void reject(String action, int state, String reason) {
    }

    @ActionResolve(TmailMessageNoticeSettingFragmentAction.UPDATE)
    public void updateViewInfo(LightBundle lightBundle) {
        //根据bundle中的内容刷新UI
        mIsSoundOpen = lightBundle.getBoolean(TmailMessageNoticeSettingFragmentAction.Keys.SOUNDOPEN, false);
        mIsVibrateOpen = lightBundle.getBoolean(TmailMessageNoticeSettingFragmentAction.Keys.VIRATEOPEN, false);
        mVibration.setCheckStatus(mIsVibrateOpen);
        mSound.setCheckStatus(mIsSoundOpen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the bind in initViewData.
        ActionDispatcher.getInstance().unBind(TmailMessageNoticeSettingFragmentAction.class, this);
    }

}
