/*
 * Runs the activation-code screen for one address. It reads the address from its arguments and
 * shows a six-box code entry view. When the last box is filled, it shows a loading dialog and
 * dispatches an activation action. Results come back through resolve and reject, which both
 * dismiss the dialog first: success paths register the address and open the next activity, and
 * failures show a toast and clear the boxes for another try. The dispatcher binding made in
 * onCreate is released in onDestroy.
 */
package com.garlatro.user.activationidentify;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.chat.session.util.NoticeCommonUtil;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

public class IdentifyCodeFragment extends BaseTitleFragment implements Promise {

    /**
     * Address being activated. It stays null when no arguments were passed, and is used both in
     * the prompt text and in the dispatched action.
     */
    private String temail;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvInputTip;
    private IdentifyCodeView identifyCodeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            temail = getArguments().getString("temail");
        }
        // Registers this fragment as the receiver of results for IdentifyTemailAction, which
        // IdentifyTemailViewState handles; onDestroy undoes this.
        ActionDispatcher.getInstance().bind(IdentifyTemailAction.class, IdentifyTemailViewState.class, this);
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }

    @Override
    public View onCreateContentView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_identify_code, null, false);
        // The base navigation bar is hidden because the layout draws its own back arrow and title.
        mNavigationBar.setVisibility(View.GONE);
        ivBack = rootView.findViewById(R.id.iv_back);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvInputTip = rootView.findViewById(R.id.tv_input_tip);
        identifyCodeView = rootView.findViewById(R.id.identify_code_view);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        identifyCodeView.setInputCompleteListener(new IdentifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete(String content) {
                showLoadingDialog(true);
                // The content is the six boxes joined in order, such as "482913"; the loading
                // dialog stays up until resolve or reject runs.
                ActionDispatcher.getInstance().dispatch(IdentifyTemailAction.makeTmailActivateAction(temail, content));
            }
        });

        tvInputTip.setText(String.format(getString(R.string.tmail_input_activation_code), temail));
        identifyCodeView.requestFocus();
        identifyCodeView.setFocusable(true);
        identifyCodeView.setFocusableInTouchMode(true);
        // The keyboard is raised after a 350 ms delay rather than at once, after focus has been
        // requested on the code view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TSystemUtil.showKeyBoard(getContext());
            }
        }, 350);
        setSkin(rootView);
        return rootView;
    }

    public void setSkin(View rootView) {
        rootView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        ivBack.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("ic_back_arrow", "navBar_backButtonTintColor"));
        IMSkinUtils.setTextColor(tvTitle, "text_main_color");
        IMSkinUtils.setTextColor(tvInputTip, "text_main_color3");
    }

    @Override
    public void resolve(String action, LightBundle bundle) {
        dismissLoadingDialog();
        // An organisation-domain address that activates resolves with this action; the address is
        // registered and a one-element address list is passed to the init activity.
        if (IdentifyTemailAction.ACTION_TMAIL_ACTIVATE.equals(action)) {
            //激活成功
            NoticeCommonUtil.registerOrActivation(temail);
            MessageModel.getInstance().addCP(temail);
            List<String> temailList = new ArrayList<>();
            temailList.add(temail);
            MessageModel.getInstance().openInitActivity(getContext(), temailList, 1);
        } else if (IdentifyTemailAction.ACTION_TMAIL_CREATE_VCARD_SUCCEED.equals(action)) {
            //创建vcard成功
            new TmailInitManager().prepareTmail(getContext(), temail, "123");
            new TmailInitManager().loginSuccess(temail);
            NoticeCommonUtil.registerOrActivation(temail);
            MessageModel.getInstance().addCP(temail);
            MessageModel.getInstance().openMainActivity(getContext());
        } else if (IdentifyTemailAction.ACTION_TMAIL_ALREADY_ACTIVATED.equals(action)) {
            //tmail已激活，选择恢复
            MessageModel.getInstance().recoverTmail(getActivity(), temail, -1);
        }
    }

    @Override
    public void reject(String action, int errorCode, String errorMessage) {
        dismissLoadingDialog();
        if (IdentifyTemailAction.ACTION_TMAIL_ACTIVATE.equals(action)) {
            // The view state rejects with -1 for an address that is already activated; -2 and any
            // other code are shown as a wrong verification code.
            if (errorCode == -1) {
                ToastUtil.showErrorToast(getContext().getString(R.string.tmail_already_activated));
            } else {
                ToastUtil.showErrorToast(getString(R.string.verification_code_error));
            }
            // Empties all six boxes and makes them focusable again, since the view disabled them
            // when the last digit was entered.
            identifyCodeView.resetAllFocus();
        } else if (IdentifyTemailAction.ACTION_TMAIL_CREATE_VCARD_SUCCEED.equals(action)) {
            ToastUtil.showErrorToast(errorMessage);
            identifyCodeView.resetAllFocus();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionDispatcher.getInstance().unBind(IdentifyTemailAction.class, this);
    }
}
