/*
 * Screen where the user types a talker tmail and taps Add to create a contact under their own
 * tmail. The fragment binds itself to the action dispatcher in initDataFromFront and unbinds in
 * onDestroyView. The Add button dispatches AddContactAction.addContact, AddContactViewState does
 * the work, and the result returns through the ActionResolve and ActionReject methods, not through
 * resolve and reject. Add is enabled only while the input holds text, and a loading dialog spans
 * the time from dispatch to result.
 */
package com.garlatro.contact.addcontact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.contact.base.utils.SoftInputUtils;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionReject;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

public class AddContactFragment extends BaseTitleFragment implements Promise {
    private NavigationBuilder mNavBuilder;
    private EditText etInput;
    private ImageView ivClear;
    private String mMyTmail;
    private String mTalkerTmail;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setDividerVisibility(View.GONE);
        mNavBuilder = builder;
        mNavBuilder.setTitle(getString(R.string.contact_add_contact));
        mNavBuilder.setRight(getString(R.string.add));
        // Add starts disabled; the text watcher enables it once the input holds text.
        mNavBuilder.setRightEnable(false);
        mNavBuilder.setType(3);
        mNavBuilder.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onRightClick() {
                SoftInputUtils.dismissKeyBoard(getContext());
                // The keyboard is dismissed even when the tap is ignored. The builder's enable
                // flag is the guard, since the watcher keeps it in step with the input.
                if (!mNavBuilder.isRightEnable())
                    return;
                showLoadingDialog(true);
                // The input is sent exactly as typed, without trimming.
                String talkerTmail = etInput.getText().toString();
                ActionDispatcher.getInstance().dispatch(AddContactAction.addContact(getActivity(), mMyTmail, talkerTmail));
            }

            @Override
            public void onTitleClick(String s) {

            }

            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return mNavBuilder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance keeps this instance, and so the fields read from arguments, across
        // activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getActivity(), R.layout.fragment_add_contact, null);
        TextView tvTip = view.findViewById(R.id.tv_input_tip);
        etInput = view.findViewById(R.id.et_input_temail);
        ivClear = view.findViewById(R.id.iv_input_clear);
        View dividerView = view.findViewById(R.id.separator_line);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the builder flag and the shown bar are updated; when mNavigationBar is
                // null, only the flag changes.
                if (s.length() > 0) {
                    mNavBuilder.setRightEnable(true);
                    if (mNavigationBar != null) {
                        mNavigationBar.enableRight();
                    }
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    mNavBuilder.setRightEnable(false);
                    if (mNavigationBar != null) {
                        mNavigationBar.disableRight();
                    }
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which disables Add.
                etInput.setText("");
                ivClear.setVisibility(View.GONE);
            }
        });
        // A prefilled talker from the arguments goes into the input with the cursor at its end,
        // which runs the watcher and enables Add. Otherwise Add is disabled and the keyboard opens
        // on the empty field.
        if (!TextUtils.isEmpty(mTalkerTmail)) {
            etInput.setText(mTalkerTmail);
            etInput.setSelection(mTalkerTmail.length());
        } else {
            mNavigationBar.disableRight();
            etInput.requestFocus();
            SoftInputUtils.showKeyBoard(getContext());
        }

        view.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        tvTip.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color"));
        etInput.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        ivClear.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("common_close_gray", "input_icon_color"));
        dividerView.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));

        return view;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMyTmail = bundle.getString("myTmail");
            mTalkerTmail = bundle.getString("talkerTmail");
        }

        // Binding here, before any dispatch, lets ADD_CONTACT run in AddContactViewState and
        // report back to this fragment's annotated methods.
        ActionDispatcher.getInstance().bind(AddContactAction.class, AddContactViewState.class, this);
    }

    @ActionResolve(AddContactAction.ADD_CONTACT)
    public void addContactSuccess(LightBundle bundle) {
        dismissLoadingDialog();
        RxBus.getInstance().send(bundle.getValue(AddContactAction.Keys.S_NEW_CONTACT));
        getActivity().onBackPressed();
    }

    @ActionReject(AddContactAction.ADD_CONTACT_FAIL)
    public void addContactFail(int code, String error) {
        dismissLoadingDialog();
        if (code == -1 && !TextUtils.isEmpty(error)) {
            ToastUtil.showTextViewPrompt(error);
            etInput.requestFocus();
        } else {
            ToastUtil.showTextViewPrompt(getString(R.string.contact_add_fail));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears all extras on the host activity's intent, then unbinds so that later results no
        // longer reach this view.
        getActivity().getIntent().replaceExtras((Bundle) null);
        ActionDispatcher.getInstance().unBind(AddContactAction.class, this);
        SoftInputUtils.dismissKeyBoard(getContext());
    }

    /**
     * Results arrive through the annotated methods above, so these Promise callbacks do nothing.
     */
    @Override
    public void resolve(String name, LightBundle bundle) {

    }

    @Override
    public void reject(String name, int code, String error) {

    }
}
