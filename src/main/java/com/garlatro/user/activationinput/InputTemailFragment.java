/*
 * Shows the account-input screen: the user types an address, the next button unlocks once the
 * trimmed text reaches three characters, and tapping it dispatches an activation-status check
 * through ActionDispatcher. The fragment binds itself as the Promise for InputTemailAction and
 * InputTemailViewState in onCreate, so results arrive in resolve or reject, and it unbinds in
 * onDestroy. The returned status picks what comes next: phone verification, account recovery
 * (whose result returns in onActivityResult) or an error toast. The static
 * TmailInitManager.sLogin_mode is set when the check starts and after a successful recovery, and
 * cleared on login failure and on destroy.
 */
package com.garlatro.user.activationinput;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.chat.customviews.EditTextWithDel;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.entitys.CdtpDomain;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.StatusBarUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

public class InputTemailFragment extends BaseTitleFragment implements View.OnClickListener,Promise {
    private ImageView ivBack;
    private EditTextWithDel etInputTemail;
    private ImageView ivNextStep;
    private LinearLayout llNextStep;
    /**
     * Built once in onCreateContentView and swapped as the next button's background by
     * setInputNextEnable.
     */
    private GradientDrawable enbleDrawable, unEnableDrawable;
    private TmailInitManager initManager;
    /**
     * Filled from the ACTION_GET_DOMAIN result; stays null if that action rejects, since reject
     * does not handle it.
     */
    private List<CdtpDomain> domainList;
    /**
     * Passed as the last argument when opening phone verification.
     */
    private String TRANSPARENT_PROTOCOL = "/JumpIdentifyCodeFragment";
    /**
     * Request code of the recovery flow; onActivityResult uses it to pick out that flow's result.
     */
    private static final int REQUEST_HAS_ACCOUNT_RECOVER_CODE = 0x03E8 + 2;
    /**
     * Status values returned by the activation check and matched in resolve's switch.
     */
    public static final int STATUS_ACTIVATION_NEED_ACTIVATE = 0;
    public static final int STATUS_ACTIVATION_HAS_ACTIVATED = 1;
    public static final int STATUS_ACTIVATION_SUSPENDED = 2;
    public static final int STATUS_ACTIVATION_UNVAILABLE = -1;
    public static final int STATUS_ACTIVATION_NOT_EXIST = 404;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding here comes before the domain-list dispatch in onCreateContentView, so that
        // result can reach this fragment's resolve.
        ActionDispatcher.getInstance().bind(InputTemailAction.class, InputTemailViewState.class, this);
    }

    @Override
    public View onCreateContentView() {
        // The layout supplies its own back arrow (iv_back) in place of the navigation bar.
        mNavigationBar.setVisibility(View.GONE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_input_temail, null, false);
        ivBack = view.findViewById(R.id.iv_back);
        // Both drawables must exist before setInputNextEnable(false) below, which applies the
        // disabled one.
        enbleDrawable = ClickableState();
        unEnableDrawable = NotClickableState();
        etInputTemail = view.findViewById(R.id.et_temail_input);
        etInputTemail.addTextChangedListener(new InputTemailWatcher());
        ivNextStep = view.findViewById(R.id.iv_next_step);
        llNextStep = view.findViewById(R.id.ll_next_step);
        // The field is empty at this point, so the length check inside passes and the disabled
        // look is applied.
        setInputNextEnable(false);
        setSkin(view);
        initListener(view);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyBoardUtil.showKeyBoard(getActivity());
        etInputTemail.requestFocus();
        //获取域名列表（系统级）
        initManager = new TmailInitManager();
        // The result arrives in resolve, which stores it in domainList.
        ActionDispatcher.getInstance().dispatch(InputTemailAction.makeGetTmailListAction());

        return view;
    }


    public void initListener(View view) {
        ivBack.setOnClickListener(this);
        llNextStep.setOnClickListener(this);
        // The isEmpty flag is ignored; setInputNextEnable(false) decides by itself from the text
        // that remains.
        etInputTemail.setListener(new EditTextWithDel.OnTextDeleteListener() {
            @Override
            public void onTextDelete(boolean isEmpty) {
                setInputNextEnable(false);
            }
        });
    }

    public void setSkin(View view) {
        view.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        getContext().getResources().getDrawable(R.drawable.ic_back_arrow);
        ivBack.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("ic_back_arrow", "navBar_backButtonTintColor"));
        IMSkinUtils.setEditTextColor(etInputTemail, "text_main_color", "text_placeholder_color");
        IMSkinUtils.setEditTextCursor(etInputTemail);
        IMSkinUtils.setTextColor((TextView) view.findViewById(R.id.tv_title), "text_main_color");
        IMSkinUtils.setTextColor((TextView) view.findViewById(R.id.tv_input_tip), "text_main_color3");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setStatusBar() {
        int color = ThemeConfigUtil.getColor("backgroundColor");
        StatusBarUtil.setColorNoTranslucentWithSkin(getActivity(), color);
    }

    /**
     * Enabling is unconditional, but disabling happens only when the untrimmed text is empty or
     * shorter than 3 characters. For example, deleting "abcd" down to "abc" keeps the button
     * enabled.
     */
    private void setInputNextEnable(boolean isEnable) {
        if (isEnable) {
            llNextStep.setClickable(true);
            llNextStep.setEnabled(true);
            ivNextStep.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("ic_next_arrow", "button_TextColor"));
            llNextStep.setBackground(enbleDrawable);
        } else {
            if (TextUtils.isEmpty(etInputTemail.getText().toString()) || etInputTemail.getText().toString().length() < 3) {
                llNextStep.setClickable(false);
                llNextStep.setEnabled(false);
                ivNextStep.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("ic_next_arrow", "button_text_disabledColor"));
                llNextStep.setBackground(unEnableDrawable);
            }
        }
    }

    private GradientDrawable ClickableState() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeConfigUtil.getColor("button_MainColor"));
        // The same 2dp corner radius as the disabled background, so only the color changes.
        drawable.setCornerRadius(ScreenUtil.dp2px(2));
        return drawable;
    }

    private GradientDrawable NotClickableState() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeConfigUtil.getColor("button_disabledColor"));
        drawable.setCornerRadius(ScreenUtil.dp2px(2));
        return drawable;
    }


    @Override
    public void resolve(String action, LightBundle data) {
        // Runs for every action, including the domain list, for which no dialog is shown.
        dismissLoadingDialog();
        if(InputTemailAction.ACTION_GET_DOMAIN.equals(action)){
            // The ViewState stores a List<CdtpDomain> under this same "domainList" key.
            domainList = (List<CdtpDomain>) data.getValue("domainList");
        }else if(InputTemailAction.ACTION_IS_NEED_ACTIVATE_CODE.equals(action)){
            // A missing status defaults to 0, STATUS_ACTIVATION_NEED_ACTIVATE, so a bundle without
            // the key opens phone verification.
            int status= data.getInt(InputTemailAction.KEY_CHECK_ACTIVATION_STATUS,0);
            switch (status) {
                //-1不可用 0 需激活 1已激活 2暂停 404不存在
                case STATUS_ACTIVATION_NEED_ACTIVATE:
                    // The address is read again from the field and lowercased, the same form that
                    // onClick sent for the check.
                    MessageModel.getInstance().openPhoneVerify(getActivity(), etInputTemail.getText().toString().toLowerCase(), "2", TRANSPARENT_PROTOCOL);
                    break;
                case STATUS_ACTIVATION_HAS_ACTIVATED:
                    // Started with REQUEST_HAS_ACCOUNT_RECOVER_CODE so its result comes back to
                    // onActivityResult.
                    MessageModel.getInstance().recoverTmail(getActivity(), etInputTemail.getText().toString().toLowerCase(), REQUEST_HAS_ACCOUNT_RECOVER_CODE);
                    break;
                case STATUS_ACTIVATION_SUSPENDED:
                    ToastUtil.showErrorToast(getString(R.string.activation_user_suspend));
                    break;
                case STATUS_ACTIVATION_UNVAILABLE:
                    ToastUtil.showErrorToast(getString(R.string.activation_status_user_unvailable));
                    break;
                case STATUS_ACTIVATION_NOT_EXIST:
                    ToastUtil.showErrorToast(getString(R.string.valid_email));
                    break;
                // Any other status, e.g. 3, gets the generic message.
                default:
                    ToastUtil.showErrorToast(getString(R.string.activation_status_user_default));
                    break;

            }
        }else if(InputTemailAction.ACTION_LOGIN.equals(action)){
            // login success needs no handling here
        }
    }

    private void jumpFragment() {
        MessageModel.getInstance().openMainActivity(getContext());
    }

    @Override
    public void reject(String action, int code, String msg) {
        dismissLoadingDialog();
        if (InputTemailAction.ACTION_LOGIN.equals(action)) {
            // Clears the mode that onClick set before the check.
            TmailInitManager.sLogin_mode = "";
            ToastUtil.showErrorToast(msg);
        }
        // Only the two error codes show a message; any other code for this action just closes the
        // dialog.
        if (InputTemailAction.ACTION_IS_NEED_ACTIVATE_CODE.equals(action)) {
            if (code == InputTemailAction.ERROR_FAILED_EMAIL) {
                ToastUtil.showErrorToast(getString(R.string.valid_email));
            }
            if (code == InputTemailAction.ERROR_ACCOUNT_FAILED) {
                ToastUtil.showErrorToast(getString(R.string.error_account));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            if (getActivity() != null) {
                KeyBoardUtil.hideSoftInput(getActivity());
                getActivity().onBackPressed();
            }
        } else if (viewId == R.id.ll_next_step) {
            // When offline, a prompt is shown and nothing else happens: no mode, no dialog, no
            // dispatch.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtil.showTextViewPrompt(getString(R.string.no_net_notice));
                return;
            }else{
                // Stays set until a login reject or onDestroy clears it.
                TmailInitManager.sLogin_mode="has_account_login";
                String has_accounted_email = etInputTemail.getText().toString().toLowerCase();
                // Closed again by resolve or reject.
                showLoadingDialog(false);
                ActionDispatcher.getInstance().dispatch(InputTemailAction.makeIsNeedActiveCodeAction(has_accounted_email));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //账号切换activity 返回结果
        if (requestCode == REQUEST_HAS_ACCOUNT_RECOVER_CODE && resultCode == Activity.RESULT_OK) {
            // A null or empty "successList" returns without opening the init screen or setting the
            // mode.
            ArrayList<String> successLists = data.getStringArrayListExtra("successList");
            if (successLists == null || successLists.size() == 0) {
                return;
            }
            // Passes the recovered accounts on, and the mode is set after the screen opens.
            MessageModel.getInstance().openInitActivity(getContext(), successLists, 2);
            TmailInitManager.sLogin_mode="has_account_login";
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TmailInitManager.sLogin_mode="";
        // Pairs with the bind in onCreate, so the dispatcher no longer calls this fragment after
        // it is destroyed.
        ActionDispatcher.getInstance().unBind(InputTemailAction.class, this);
    }

    private boolean checkUserTemailInput(String tmailAccout) {
        return true;
    }

    private class InputTemailWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the trimmed text, e.g. "  ab " trims to "ab" (length 2) and takes the disable
            // path.
            if (s.toString().trim().length() >= 3 && checkUserTemailInput(s.toString().trim())) {
                setInputNextEnable(true);
            } else {
                setInputNextEnable(false);
            }
        }
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // Returns the builder unchanged; the bar is hidden in onCreateContentView anyway.
        return builder;
    }
}
