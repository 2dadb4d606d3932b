/*
 * Reads the starting text from the arguments in initDataFromFront, and the text only appears if
 * that ran before onCreateContentView. The right button of the navigation bar passes the field's
 * text to SingleFragmentActivity.onFragmentResult, then finishes the screen. Back goes through
 * onBackPressed, so nothing is handed back on that path.
 */
package com.garlatro.markdown.edit.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.markdown.edit.configs.MarkdownConfigs;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * Edits a markdown text (argument "content"). Confirm hands the text back as the result of the
 * action "content" (TmailSenderHelper.openMarkdownEdit) and closes the screen.
 */
public class MarkdownEditFragment extends BaseTitleFragment {

    private EditText mEditText;
    private String mContent;

    @Override
    public void initDataFromFront() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Null when the key is missing, and the field then starts empty.
            mContent = bundle.getString(MarkdownConfigs.MARKDOWN_CONTENT);
        }
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        builder.setType(NavigationBuilder.TYPE_BACK_TITLE_RIGHT)
                .setTitle(getString(R.string.chat_markdown_title))
                .setRight(getString(R.string.confirm))
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onTitleClick(String titles) {
                    }

                    @Override
                    public void onRightClick() {
                        // The text is only handed on when the host is a SingleFragmentActivity; in
                        // any other host the screen still closes and the text is lost.
                        Activity activity = getActivity();
                        if (activity instanceof SingleFragmentActivity) {
                            ((SingleFragmentActivity) activity).onFragmentResult(MarkdownConfigs.MARKDOWN_CONTENT,
                                    mEditText.getText().toString());
                        }
                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onBackClick() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
        return builder;
    }

    @Override
    public View onCreateContentView() {
        mEditText = new EditText(getContext());
        // A fixed id lets the framework save and restore the typed text when the screen is
        // recreated, since an EditText's state is kept by id.
        mEditText.setId(R.id.et_markdown_edit);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        // Removing the background drops the default underline, so the field reads as a page.
        mEditText.setBackground(null);
        int padding = ScreenUtil.dp2px(16);
        mEditText.setPadding(padding, padding, padding, padding);
        // The cursor goes after the last character so that typing continues the text.
        if (mContent != null) {
            mEditText.setText(mContent);
            mEditText.setSelection(mContent.length());
        }
        return mEditText;
    }
}
