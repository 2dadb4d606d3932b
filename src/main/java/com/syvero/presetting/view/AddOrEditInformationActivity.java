/*
 * Lets the user add or edit a saved text entry made of a title and a content body. Edit mode is
 * chosen only when the "data" extra carries a non-zero common id, and that id alone decides the
 * header title. onCreateContentView builds the fields, caps their lengths and prefills them from
 * the entry. Both the text watchers and the presenter, through setRightBtnIsClick, write the
 * isRightClick flag that gates the finish button. Finish sends the trimmed title, the content and
 * the id to a single presenter call for both modes.
 */
package com.syvero.presetting.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.presetting.bean.UserInformationInput;
import com.syvero.presetting.contract.AddOrEditInformationContract;
import com.syvero.presetting.presenter.AddOrEditInformationPresenter;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tutils.ChangeCursorUtils;
import com.syvero.tutils.ui.EditTextLengthFilter;

public class AddOrEditInformationActivity extends BaseStyleTitleActivity implements AddOrEditInformationContract.View {

    private EditText etContent, etTitle;
    private UserInformationInput info;
    /**
     * Stays 0 unless the extra has a non-zero common id; 0 stands for a new entry.
     */
    private int informationId;
    private AddOrEditInformationContract.Presenter mPresenter;
    private boolean isRightClick;
    private TextPaint paint;
    private NavigationBar navigationBar;
    private String title;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // The extra is checked for null before the cast, so a missing key leaves info null and
        // informationId 0.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("data") != null) {
            info = (UserInformationInput) getIntent().getExtras().get("data");
            // Example: commonId 12 gives informationId 12 and edit mode; commonId 0 gives 0, so
            // the add title is shown even though info still prefills the fields.
            informationId = info == null || info.getCommonId() == 0 ? 0 : info.getCommonId();
        }
        title = informationId == 0 ? getResources().getString(R.string.add_common_information) : getResources().getString(R.string.edit_common_information);
    }

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
        navigationBar.init(new NavigationBuilder()
                .setTitle(title)
                .setType(4)
                .setRightColorResName("navBar_titleDisableColor")
                .setRight(getResources().getString(R.string.finish))
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        if (isRightClick) {
                            String title = etTitle.getText().toString().trim();
                            String content = etContent.getText().toString().trim();
                            // The same call serves add and edit; informationId (0 or an existing
                            // id) tells the presenter which one.
                            mPresenter.addCommonInformation(title, content, informationId);
                        }
                    }

                    @Override
                    public void onBackClick() {
                        finish();
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                }));
    }

    @Override
    public View onCreateContentView() {
        mPresenter = new AddOrEditInformationPresenter(this);
        View inflate = View.inflate(this, R.layout.activity_add_infor, null);
        etTitle = inflate.findViewById(R.id.et_title);
        etContent = inflate.findViewById(R.id.et_content);
        etTitle.setFilters(new InputFilter[]{new EditTextLengthFilter(this, 30, "")});
        // Content is capped at 1000 characters, the title at 30.
        etContent.setFilters(new InputFilter[]{new EditTextLengthFilter(this, 1000, "")});
        etTitle.addTextChangedListener(new InfoTextWatcher());
        etContent.addTextChangedListener(new InfoTextWatcher());
        // The watchers are attached before prefilling, so these setText calls run them and
        // recompute isRightClick from the prefilled text.
        if (null != info) {
            if (!TextUtils.isEmpty(info.getCommonTitle())) {
                etTitle.setText(info.getCommonTitle());
                // Moves the cursor to the end of the prefilled title.
                etTitle.setSelection(etTitle.getText().length());

            }
            if (!TextUtils.isEmpty(info.getCommonContent())) {
                etContent.setText(info.getCommonContent());
            }
        }
        ChangeCursorUtils.setCursorDrawableColor(etTitle);
        ChangeCursorUtils.setCursorDrawableColor(etContent);
        return inflate;
    }


    @Override
    public void setPresenter(AddOrEditInformationContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showNoDataView(int noDetailType, String promptContent, int isDelete, int buttonShow) {

    }

    @Override
    public void dismissNoDataView() {

    }

    @Override
    public void setRightBtnIsClick(boolean isClickable) {
        // The presenter can set the flag directly; the next text change in either field overwrites
        // it again.
        isRightClick = isClickable;
    }


    public class InfoTextWatcher implements TextWatcher {

        private InfoTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The finish button is enabled only when both title and content are filled in
            isRightClick = (etTitle.getText().toString().length() > 0 && etContent.getText().toString().length() > 0);
            navigationBar.refreshRightColorName(isRightClick ? "navBar_rightTitleColor" : "navBar_titleDisableColor");
            if (null == paint) {
                paint = etTitle.getPaint();
            }
            // Shares the title's paint, so the title turns bold as soon as it holds any character
            // and plain again when it is empty.
            paint.setFakeBoldText(etTitle.getText().toString().length() > 0 ? true : false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Gives the presenter a chance to clean up before the reference is cleared.
            mPresenter.onDestroyPresenter();
        }
        mPresenter = null;
    }
}
