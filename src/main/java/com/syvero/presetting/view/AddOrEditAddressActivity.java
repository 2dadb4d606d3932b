/*
 * Lets the user create a new saved address or edit an existing one, depending on whether the
 * launching intent carries a "data" extra. initDataFromFront reads that extra and picks the header
 * title, which onCreateHeader then uses. onCreateContentView builds the views and the presenter,
 * and initDataForActivity fills the fields from an existing entry. Two text watchers share the
 * isRightClick flag that gates the finish button. The presenter does the add or edit and opens the
 * map picker, and it receives every activity result forwarded from onActivityResult.
 */
package com.syvero.presetting.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.presetting.contract.AddOrEditAddressContract;
import com.syvero.presetting.presenter.AddOrEditAddressPresenter;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tutils.ChangeCursorUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.EditTextLengthFilter;

public class AddOrEditAddressActivity extends BaseStyleTitleActivity implements View.OnClickListener, AddOrEditAddressContract.View {

    private EditText etTitle;
    private TextView tvLocation;
    protected ImageView ivMapLocation;
    /**
     * Entry being edited; null means add mode, and the finish handler branches on this to call
     * addAddress or editAddress.
     */
    private UserAddressInput input;
    private AddOrEditAddressContract.Presenter mPresenter;
    private NavigationBar navigationBar;
    /**
     * Written only by AddressTextWatcher; true once both the title and the address text are
     * non-empty.
     */
    private boolean isRightClick;
    /**
     * Paint of etTitle, fetched lazily by the watcher and reused on every change.
     */
    private TextPaint paint;
    private String mTitle;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // When the intent has no extras at all, neither branch runs and mTitle stays null for the
        // header.
        if (null != getIntent() && null != getIntent().getExtras()) {
            // A missing "data" key yields null here, which selects the add title and add mode.
            input = (UserAddressInput) getIntent().getExtras().get("data");
            if (null != input) {
                mTitle = getResources().getString(R.string.edit_common_address);
            } else {
                mTitle = getResources().getString(R.string.add_common_address);
            }
        }
    }

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
        this.navigationBar.init(new NavigationBuilder()
                .setTitle(mTitle)
                .setType(4)
                .setRightColorResName("navBar_titleDisableColor")
                .setRight(getResources().getString(R.string.finish))
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        // The enable check counts untrimmed length, so a title of only spaces
                        // enables the button yet reaches the presenter as "".
                        String title = etTitle.getText().toString().trim();
                        // Taps while the button shows the disabled colour are ignored.
                        if (isRightClick) {
                            if (null == input) {
                                mPresenter.addAddress(AddOrEditAddressActivity.this, title);
                            } else {
                                mPresenter.editAddress(AddOrEditAddressActivity.this, input, title);
                            }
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
        mPresenter = new AddOrEditAddressPresenter(this);
        View inflate = View.inflate(this, R.layout.activity_add_address, null);
        etTitle = inflate.findViewById(R.id.et_address_title);
        tvLocation = inflate.findViewById(R.id.tv_address_content);
        ivMapLocation = inflate.findViewById(R.id.iv_add_address);
        ivMapLocation.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("icon_add_address", "mainColor"));
        // setFilters replaces any filters from the layout, leaving only the 30-character cap on
        // the title.
        etTitle.setFilters(new InputFilter[]{new EditTextLengthFilter(this, 30, "")});
        // Title and address each get their own watcher instance, but both recompute the same
        // shared flag, so editing either field re-evaluates the button.
        etTitle.addTextChangedListener(new AddressTextWatcher());
        tvLocation.addTextChangedListener(new AddressTextWatcher());
        ivMapLocation.setOnClickListener(this);
        ChangeCursorUtils.setCursorDrawableColor(etTitle);
        return inflate;

    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        if (null != input) {
            if (!TextUtils.isEmpty(input.getName())) {
                etTitle.setText(input.getName());
                // Places the cursor after the prefilled name instead of at position 0.
                etTitle.setSelection(etTitle.length());
            }
            if (!TextUtils.isEmpty(input.getAddress())) {
                // setText runs the watcher attached to this view, so a fully prefilled entry
                // starts with the finish button enabled.
                tvLocation.setText(input.getAddress());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered; the presenter decides which request codes matter.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updatePositionContent(String addressContent) {
        tvLocation.setText(addressContent);
    }

    @Override
    public void setPresenter(AddOrEditAddressContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showNoDataView(int noDetailType, String promptContent, int isDelete, int buttonShow) {

    }

    @Override
    public void dismissNoDataView() {

    }

    @Override
    public void onClick(View v) {
        // Only the map icon is registered with this listener, so this is the sole branch.
        if (v.getId() == R.id.iv_add_address) {
            mPresenter.enterLocationMapActivity();
        }
    }

    @Override
    public void setRightBtnIsClick(boolean isRightClick) {

    }

    public class AddressTextWatcher implements TextWatcher {

        private AddressTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The finish button is enabled only when both title and address are filled in
            isRightClick = (etTitle.getText().toString().length() > 0 && tvLocation.getText().toString().length() > 0);
            navigationBar.refreshRightColorName(isRightClick ? "navBar_rightTitleColor" : "navBar_titleDisableColor");
            if (null == paint) {
                paint = etTitle.getPaint();
            }
            // Bolds the title text while it has at least one character, e.g. "a" is drawn bold and
            // an emptied field returns to normal weight.
            paint.setFakeBoldText(etTitle.getText().toString().length() > 0 ? true : false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Lets the presenter release its resources before the reference is dropped.
            mPresenter.onDestroyPresenter();
        }
        mPresenter = null;
    }
}
