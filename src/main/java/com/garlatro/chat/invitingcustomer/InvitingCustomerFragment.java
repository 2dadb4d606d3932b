/*
 * Invites an outside contact by a name and the local part of an address. The domain comes from the
 * first account returned by TmailInitManager. The invite button dispatches an action that the
 * bound view state handles. The state answers through invitingCustomer on success or through
 * reject on failure. A nonzero code sends an SMS invite carrying that code and closes the screen
 * after 500 ms. The binding made in initDataFromFront is released in onDestroyView.
 */
package com.garlatro.chat.invitingcustomer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.TemailProvider;
import com.garlatro.module.TmailInitManager;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;

public class InvitingCustomerFragment extends BaseTitleFragment implements Promise, TextWatcher {
    private AppCompatEditText title;
    private AppCompatEditText email;
    private AppCompatTextView domainTextView;
    private AppCompatImageView delBtn1;
    private AppCompatImageView delBtn2;
    private AppCompatTextView inviteBtn;
    /**
     * First account returned by TmailInitManager. It stays null when that list is empty or null,
     * and it is then sent as the inviting account.
     */
    private String currentTemail;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder bdr) {
        // A null builder is replaced with a new one, so the navigation bar is always initialised.
        NavigationBuilder builder = bdr;
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setType(1)
                .setTitle(getString(R.string.inviting_customer))
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onBackClick() {
                        // Back and right clicks behave the same: hide the keyboard and go back.
                        // The null check covers a fragment that is no longer attached.
                        if (getActivity() != null) {
                            KeyBoardUtil.hideSoftInput(getActivity());
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        if (getActivity() != null) {
                            KeyBoardUtil.hideSoftInput(getActivity());
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                });
        mNavigationBar.init(builder);
        return builder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Registers this fragment as the promise that receives results for the invite action. It
        // must happen before any invite is dispatched.
        ActionDispatcher.getInstance().bind(InvitingCustomerFragmentAction.class, InvitingCustomerFragmentState.class, this);
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getActivity(), R.layout.fragment_helper_invitingcustomer, null);
        title = (AppCompatEditText) view.findViewById(R.id.title);
        email = (AppCompatEditText) view.findViewById(R.id.email);
        domainTextView = (AppCompatTextView) view.findViewById(R.id.domain);
        inviteBtn = (AppCompatTextView) view.findViewById(R.id.invite_btn);
        delBtn1 = (AppCompatImageView) view.findViewById(R.id.img_autocomplete_del_1);
        delBtn2 = (AppCompatImageView) view.findViewById(R.id.img_autocomplete_del_2);
        title.addTextChangedListener(this);
        email.addTextChangedListener(this);
        // Both delete icons start hidden and the button starts disabled. After the first edit,
        // onTextChanged switches the icons between INVISIBLE and VISIBLE instead.
        delBtn1.setVisibility(View.GONE);
        delBtn2.setVisibility(View.GONE);
        changeInviteBtnStatus(false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        IMSkinUtils.setEditTextCursor(title);
        IMSkinUtils.setEditTextCursor(email);
        List<String> temails = new TmailInitManager().getTemails();
        if (temails != null && temails.size() > 0) {
            currentTemail = temails.get(0);
            String domain = currentTemail.substring(currentTemail.indexOf("@"));
            domainTextView.setText(domain);
        }
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog shown here is dismissed in invitingCustomer or in reject.
                showLoadingDialog(true);
                String name = title.getText().toString();
                // The full address is the typed local part followed by the domain label, for
                // example "alice" + "@example.com".
                String temail = email.getText().toString() + domainTextView.getText().toString();
                ActionDispatcher.getInstance().dispatch(InvitingCustomerFragmentAction.invitingCustomer(currentTemail, temail, name));
            }
        });

        delBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title.setText("");
            }
        });
        delBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email.setText("");
            }
        });
    }

    @ActionResolve(InvitingCustomerFragmentAction.ACTION_INVITING_CUSTOMER)
    public void invitingCustomer(LightBundle result) {
        // A code of 0, which is also the default when no code is present, skips the SMS and leaves
        // the screen open. Only the loading dialog is dismissed in that case.
        int code = result.getInt(InvitingCustomerFragmentAction.Keys.S_USER_INVITING_CODE, 0);
        if (code != 0) {
            // The address is built again from the current field contents, not taken from the
            // bundle that was dispatched.
            String temail = email.getText().toString() + domainTextView.getText().toString();
            new TemailProvider().inviteSms(getActivity(), temail, String.valueOf(code));
            // Leaves the screen 500 ms after handing off the SMS invite. The activity is checked
            // again because the fragment may have detached by then.
            TaskDispatcher.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }, 500);
        }
        dismissLoadingDialog();
    }

    @Override
    public void resolve(String action, LightBundle result) {
    }

    @Override
    public void reject(String action, int errorCode, String error) {
        // Only invite failures show the server message as a toast. The loading dialog is dismissed
        // for any rejected action.
        if (InvitingCustomerFragmentAction.ACTION_INVITING_CUSTOMER.equals(action)) {
            ToastUtils.showTextToast(error);
        }
        dismissLoadingDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this listener, so each edit rechecks both. The button is enabled when
        // the name is non-empty and the local part has at least 4 characters: "bob" keeps it
        // disabled, while "bobby" enables it.
        boolean invite = title.getText().length() > 0 && email.getText().length() >= 4;
        changeInviteBtnStatus(invite);
        delBtn1.setVisibility(title.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        delBtn2.setVisibility(email.length() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Enabled state and text colour change together, using the theme's normal and disabled button
     * colours.
     */
    private void changeInviteBtnStatus(boolean canSend) {
        inviteBtn.setEnabled(canSend);
        inviteBtn.setTextColor(canSend ? ThemeConfigUtil.getColor("button_TextColor") : ThemeConfigUtil.getColor("button_text_disabledColor"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the bind in initDataFromFront, so results are no longer routed to this fragment
        // after its view is gone.
        ActionDispatcher.getInstance().unBind(InvitingCustomerFragmentAction.class, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
