/*
 * Lets the user edit the mail signature stored inside the card's vCard content and submit it. The
 * navigation setup binds this fragment to the dispatcher and reads the card from the arguments.
 * The content view parses the vCard, shows the current signature with stored markers turned back
 * into line breaks, and opens the keyboard after a delay. A text watcher sets disableRight, whose
 * true value is what activates Done, and recolors the button. Done dispatches submitSignature;
 * success closes the screen and reject makes Done active again. The binding made here is undone in
 * onDestroyView.
 */
package com.garlatro.user.tmailsetting.mytmail.tmailsignature;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

/**
 * < T-MAIL个人名片编辑主类 - 签名 >
 */
public class TmailSignatureFragment extends BaseTitleFragment implements Promise {

    private View containerView;
    private TextView reminderTitle;
    private EditText signature_content;
    private LinearLayout signatureView;
    private NavigationBuilder mNavBuilder;
    private CdtpCard cdtpCard;
    /**
     * The signature as loaded, with markers already turned into line breaks. It is the baseline
     * for deciding whether the text changed, and it stays null when the card has no signature.
     */
    private String signatrueStr;
    /**
     * True means Done is active: it submits and is drawn in navBar_rightTitleColor. False means
     * taps are ignored. It starts false, so Done does nothing until the text changes.
     */
    private boolean disableRight = false;


    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {
        // Binds before any dispatch so that results of TmailSignatureAction reach this fragment.
        // onDestroyView unbinds it.
        ActionDispatcher.getInstance().bind(TmailSignatureAction.class, TmailSignatureViewState.class, this);
        Bundle bundle = getArguments();
        if(bundle != null){
            /**
             *   物料CdtpCard
             */
            cdtpCard = (CdtpCard) bundle.getSerializable("cdtpcard");
        }
        if (navigationBuilder == null) {
            navigationBuilder =  new NavigationBuilder();
        }
        navigationBuilder.setType(3);
        navigationBuilder.setTitle(getString(R.string.tmail_signature));
        navigationBuilder.setRight(getString(R.string.tmail_done));
        // The initial disabled color matches disableRight starting as false.
        navigationBuilder.setRightColorResName("navBar_titleDisableColor");
        navigationBuilder.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onRightClick() {
                if(disableRight) {
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        ToastUtil.showTextViewPrompt(R.string.no_net_notice);
                        return;
                    }
                    // Cleared before dispatch so that further taps are ignored while the request
                    // runs. reject sets it back to true.
                    disableRight = false;
                    String signatureCard;
                    // An empty field submits an empty string, which the view state stores as an
                    // empty signature tag.
                    if (!TextUtils.isEmpty(signature_content.getText().toString())) {
                        signatureCard = signature_content.getText().toString();
                    } else {
                        //判空
                        signatureCard = "";
                    }
                    //提交修改后的签名
                    ActionDispatcher.getInstance().dispatch(TmailSignatureAction.submitSignature(cdtpCard, signatureCard));
                }
            }

            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    KeyBoardUtil.hideSoftInput(getActivity());
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onTitleClick(String s) {

            }
        });
        mNavigationBar.init(navigationBuilder);
        // checkTitleBtnStatus does nothing until mNavBuilder is set here.
        mNavBuilder = navigationBuilder;
        return mNavBuilder;
    }


    @Override
    public View onCreateContentView() {
        containerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tmail_signature, null);
        reminderTitle = (TextView) containerView.findViewById(R.id.reminderTitle);
        signature_content = (EditText) containerView.findViewById(R.id.signature_content);
        signatureView = (LinearLayout) containerView.findViewById(R.id.signatureView);
        IMSkinUtils.setTextColor(reminderTitle, "text_subtitle_color");
        IMSkinUtils.setEditTextColor(signature_content, "text_main_color", "text_placeholder_color");
        IMSkinUtils.setEditTextCursor(signature_content);
        IMSkinUtils.setViewBgColor(signatureView, "list_background_color");
        IMSkinUtils.setViewBgColor(containerView, "backgroundColor_dark");
        checkTitleBtnStatus();
        if (cdtpCard != null && !TextUtils.isEmpty(cdtpCard.getContent())) {
            CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(cdtpCard.getContent());
            if (vCardInfo != null
                    && vCardInfo.X_MAIL_SIGNATURE != null
                    && !TextUtils.isEmpty(vCardInfo.X_MAIL_SIGNATURE.m_value)) {
                // Stored signatures hold the text "signature_carriage_return" in place of each
                // line break. For example, "Hi" + marker + "Bob" shows as two lines, with the
                // cursor placed at the end.
                signatrueStr = vCardInfo.X_MAIL_SIGNATURE.m_value.replace("signature_carriage_return", "\n");
                signature_content.setText(signatrueStr);
                signature_content.setSelection(signatrueStr.length());
            }
        }
        // The watcher is added only after setText, so loading the existing signature does not
        // activate Done.
        signature_content.addTextChangedListener(textChange);
        // Posts the focus and keyboard call 350 ms later on this thread's looper, so it runs after
        // this method has returned the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 350);
        return containerView;
    }

    private void showSoftInput() {
        signature_content.requestFocus();
        signature_content.setFocusable(true);
        signature_content.setFocusableInTouchMode(true);
        KeyBoardUtil.showKeyBoard(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private TextWatcher textChange = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (!TextUtils.isEmpty(text)) {
                if (TextUtils.equals(text, signatrueStr)) {
                    disableRight = false;
                    checkTitleBtnStatus();
                } else {
                    if (!disableRight) {
                        disableRight = true;
                        checkTitleBtnStatus();
                    }
                }
            } else {
                if (disableRight) {
                    if (!TextUtils.isEmpty(signatrueStr)) {
                        disableRight = true;
                        checkTitleBtnStatus();
                    } else {
                        disableRight = false;
                        checkTitleBtnStatus();
                    }
                }
            }
        }
    };

    /**
     * Only recolors the button and does not change disableRight. It does nothing while the builder
     * or the bar is null.
     */
    private void checkTitleBtnStatus() {
        if (mNavBuilder != null && mNavigationBar != null) {
            if (!disableRight) {
                mNavigationBar.refreshRightColorName("navBar_titleDisableColor");
            } else {
                mNavigationBar.refreshRightColorName("navBar_rightTitleColor");
            }
        }
    }

    @Override
    public void resolve(String action, LightBundle lightBundle) {

    }

    /**
     * On success, hides the keyboard and leaves the screen the same way the back button does.
     */
    @ActionResolve(TmailSignatureAction.SUBMIT_SIGNATURE_SUCCEED)
    public void submitSignatureSucceed(LightBundle lightBundle) {
        if (getActivity() != null) {
            KeyBoardUtil.hideSoftInput(getActivity());
            getActivity().onBackPressed();
        }
    }

    @Override
    public void reject(String code, int method, String message) {
        disableRight = true;
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showErrorToast(message);
        }
    }

    @Override
    public void onDestroyView() {
        ActionDispatcher.getInstance().unBind(TmailSignatureAction.class,this);
        super.onDestroyView();
    }


}
