/*
 * Screen where the user types one address to add to a group's blacklist. The fragment binds itself
 * to ChatGroupAddBlacklistViewState for ChatGroupAddBlacklistAction when its data is initialised,
 * and unbinds in onDestroyView. A click on the next button dispatches the action. The outcome
 * comes back either to addBlacklistStatus, which posts BlackListEvent and leaves the screen, or to
 * reject, which shows the error. The button's enabled look follows the input text, and a static
 * timestamp throttles repeated submissions.
 */
package com.garlatro.chat.group.view.chatgroupaddblacklist;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.RippleView;
import com.garlatro.chat.customviews.ClearEditText;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupAddBlacklistFragment extends BaseTitleFragment implements View.OnClickListener, Promise {

    private LinearLayout tmail_address_view, parentView;
    private TextView title_text;
    private ClearEditText tmail_input;
    private RippleView rv_next_step;
    private TextView text_next;
    private String sessionID, mTmail, groupTmail;
    private GradientDrawable enbleDrawable, unEnableDrawable;
    private NavigationBuilder mNavBuilder;
    /**
     * Static, so the throttle window is shared by every instance of this fragment; onShow resets
     * it to 0, so the first click after showing always passes the time check.
     */
    private static long lastClickTime;
    /**
     * Minimum gap in milliseconds between accepted submissions, checked in isClick.
     */
    private static int spaceTime = 2000;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navBuilder) {
        // Session and address values come from the fragment arguments; a missing key leaves the
        // field null, and it is passed on as null in the dispatched action.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sessionID = bundle.getString("sessionID");
            mTmail = bundle.getString("mTmail");
            groupTmail = bundle.getString("groupTmail");
        }
        if (navBuilder == null) {
            navBuilder = new NavigationBuilder();
        }
        navBuilder.setType(1)
                .setTitle(getString(R.string.black_list)).setNavigationBarListener(new INavigationBarBackListener() {
                    @Override
                    public void onBackClick() {
                        showOrHideSoft(false);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
        mNavigationBar.init(navBuilder);
        mNavBuilder = navBuilder;
        return mNavBuilder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();

        // Pairs the action class with its view state and with this fragment as the receiver of
        // results; onDestroyView undoes the binding.
        ActionDispatcher.getInstance().bind(ChatGroupAddBlacklistAction.class, ChatGroupAddBlacklistViewState.class, this);
    }

    @Override
    public void onShow() {
        super.onShow();
        lastClickTime = 0;
    }

    @Override
    public View onCreateContentView() {
        View contentView = View.inflate(getActivity(), R.layout.fragemnt_group_add_blacklist, null);
        parentView = (LinearLayout) contentView.findViewById(R.id.parentView);
        tmail_address_view = (LinearLayout) contentView.findViewById(R.id.tmail_address_view);
        title_text = (TextView) contentView.findViewById(R.id.title_text);
        tmail_input = (ClearEditText) contentView.findViewById(R.id.tmail_input);
        rv_next_step = (RippleView) contentView.findViewById(R.id.rv_next_step);
        text_next = (TextView) contentView.findViewById(R.id.text_next);

        //set theme
        IMSkinUtils.setViewBgColor(parentView, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(tmail_address_view, "backgroundColor");
        IMSkinUtils.setEditTextCursor(tmail_input);
        IMSkinUtils.setTextColor(tmail_input, "text_main_color", "text_placeholder_color");
        IMSkinUtils.setTextColor(title_text, "text_subtitle_color");

        // Both backgrounds are built once here, before the first updateRippleView call, which
        // swaps between them.
        enbleDrawable = ClickableState();
        unEnableDrawable = NotClickableState();

        // Sets the initial button state before the text listener is attached, because
        // afterTextChanged only fires on later edits.
        updateRippleView();

        rv_next_step.setOnClickListener(this);
        tmail_input.addTextChangedListener(new EditChangedListener());
        // Focus and keyboard are requested 350 ms later, after this method has returned the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 350);

        return contentView;
    }

    private void showSoftInput() {
        tmail_input.requestFocus();
        tmail_input.setFocusable(true);
        tmail_input.setFocusableInTouchMode(true);

        showOrHideSoft(true);
    }

    /**
     * Does nothing once getContext() is null, that is, when the fragment is detached.
     */
    public void showOrHideSoft(boolean mode) {
        if (getContext() == null) {
            return;
        }
        if (mode)
            TSystemUtil.showKeyBoard(getContext());
        else
            TSystemUtil.dismissKeyBoard(getContext());
    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRippleView();
        }
    }

    /**
     * Success path: closes the loading dialog, posts BlackListEvent on RxBus for other listeners,
     * shows a success toast, and goes back if the fragment is still attached to an activity.
     */
    @ActionResolve(ChatGroupAddBlacklistAction.ACTION_ADD_BLACKLIST)
    public void addBlacklistStatus(LightBundle bundle) {
        dismissLoadingDialog();
        BlackListEvent blackListEvent = new BlackListEvent();
        RxBus.getInstance().send(blackListEvent);

        ToastUtil.showTextViewPrompt(getString(R.string.contact_add_success));
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void resolve(String actionName, LightBundle data) {

    }

    @Override
    public void onClick(View v) {
        TSystemUtil.dismissKeyBoard(getContext());
        // The order matters: the network check runs first, then the throttle, then the empty
        // check. The throttle records its timestamp before the empty check, so even an empty
        // submission starts a new 2-second window.
        if (!NetworkUtils.isNetworkAvailable(getContext())){
            ToastUtil.showTextViewPrompt(R.string.no_net_notice);
            return;
        }
        if (!isClick()) {
            return;
        }
        String tmail = tmail_input.getText().toString();
        if (TextUtils.isEmpty(tmail)) {
            return;
        }
        showLoadingDialog(true);
        // The view state validates only the first entry, so the single typed address is wrapped in
        // a one-element list.
        List<String> tmails_new = new ArrayList<>();
        tmails_new.add(tmail);
        ActionDispatcher.getInstance().dispatch(ChatGroupAddBlacklistAction.addBlacklist(getContext(), sessionID, mTmail, groupTmail, tmails_new));
    }


    private void updateRippleView() {
        // Any non-empty text enables the button; the text itself is validated only later, in the
        // view state.
        if (tmail_input.getText().length() >= 1) {
            rv_next_step.setEnabled(true);
            rv_next_step.setClickable(true);
            rv_next_step.setBackground(enbleDrawable);
            IMSkinUtils.setTextColor(text_next, "button_TextColor");
        } else {
            rv_next_step.setEnabled(false);
            rv_next_step.setClickable(false);
            rv_next_step.setBackground(unEnableDrawable);
            IMSkinUtils.setTextColor(text_next, "button_text_DisableColor");
        }
    }

    private GradientDrawable ClickableState() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ThemeConfigUtil.getColor("button_MainColor")); // 背景颜色;
        gradientDrawable.setCornerRadius(ScreenUtil.dp2px(2));
        return gradientDrawable;
    }

    private GradientDrawable NotClickableState() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Disabled look: a transparent fill with a 1 dp outline in the theme's disabled colour;
        // both drawables use 2 dp corners.
        gradientDrawable.setColor(getResources().getColor(R.color.transparent)); // 背景颜色;
        gradientDrawable.setStroke(ScreenUtil.dp2px(1), ThemeConfigUtil.getColor("button_DisableColor"));
        gradientDrawable.setCornerRadius(ScreenUtil.dp2px(2));
        return gradientDrawable;
    }

    @Override
    public void reject(String actionName, int errCode, String errMsg) {
        // The dialog is closed for every rejected action, but a toast appears only for this action
        // and only when a message is given.
        dismissLoadingDialog();
        if (ChatGroupAddBlacklistAction.ACTION_ADD_BLACKLIST.equals(actionName) && !TextUtils.isEmpty(errMsg)) {
            ToastUtil.showTextViewPrompt(errMsg);
        }
    }


    /**
     * Accepts a click only when more than spaceTime ms have passed since the last accepted one,
     * then records the new time. For example, a last click at 10000 and a new one at 11500 gives
     * 1500, which is rejected; a new one at 12500 gives 2500, which is accepted.
     */
    private boolean isClick() {
        long lastClickTime_temp = System.currentTimeMillis();
        long durTime = lastClickTime_temp - lastClickTime;
        if (durTime > spaceTime) {
            lastClickTime = lastClickTime_temp;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the binding made in initDataFromFront, so the dispatcher no longer pairs this
        // fragment with the action.
        ActionDispatcher.getInstance().unBind(ChatGroupAddBlacklistAction.class, this);
    }
}
