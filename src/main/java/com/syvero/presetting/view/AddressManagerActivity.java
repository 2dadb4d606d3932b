/*
 * Lists the user's saved addresses, loading them through the presenter and showing either the list
 * or an empty state. Tapping an entry asks the presenter to open it for editing. A long press
 * shows a one-button menu and then a confirmation before the presenter deletes the entry. The add
 * button and the empty-state action both go to the add flow. When a screen launched with the
 * shared request code returns RESULT_OK, the list is reloaded, which pushes fresh data back
 * through showCommonInformation.
 */
package com.syvero.presetting.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.presetting.adapter.AddressManagerListAdapter;
import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.presetting.config.CommonConfigs;
import com.syvero.presetting.contract.AddressManagerContract;
import com.syvero.presetting.presenter.AddressManagerPresenter;
import com.syvero.presetting.util.DialogClickBtnListener;
import com.syvero.presetting.util.SettingCommonDialogView;
import com.syvero.presetting.util.SettingDialogUtils;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.List;

public class AddressManagerActivity extends BaseStyleTitleActivity implements AdapterView.OnItemClickListener, AddressManagerContract.View, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private RecyclerView rvList;
    private RelativeLayout rlShowView;
    private Button btnAdd;
    private AddressManagerContract.Presenter mPresenter;
    /**
     * Created lazily on the first non-empty list and then reused through setData, so click
     * listeners are wired only once.
     */
    private AddressManagerListAdapter adapter;
    private LinearLayout llEmpty;
    private ImageView ivEmpty;
    private TextView tvEmptyTip;
    private TextView tvEmptyOperator;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
    }

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        navigationBar.init(new NavigationBuilder()
                .setTitle(getResources().getString(R.string.common_address_list))
                .setType(1)
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {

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
        mPresenter = new AddressManagerPresenter(this);
        // Reuses the information-list layout; only the add button's text and background are
        // changed for addresses.
        View inflate = View.inflate(this, R.layout.activity_information_manager, null);
        rlShowView = (RelativeLayout) inflate.findViewById(R.id.rl_show_view);
        rvList = (RecyclerView) inflate.findViewById(R.id.rv_information_list);
        btnAdd = (Button) inflate.findViewById(R.id.btn_add_information);
        btnAdd.setText(R.string.add_common_address_list);
        // Tints the button drawable with the theme's main colour.
        btnAdd.setBackground(ThemeConfigUtil.getDrawableWithColor("btn_login_red", "mainColor"));

        llEmpty = (LinearLayout) inflate.findViewById(R.id.ll_empty_view);
        ivEmpty = (ImageView) inflate.findViewById(R.id.iv_user_empty_icon);
        tvEmptyTip = (TextView) inflate.findViewById(R.id.tv_user_empty_tip);
        tvEmptyOperator = (TextView) inflate.findViewById(R.id.tv_user_empty_operator);
        // A vertical linear layout manager must be set before the adapter can lay out rows.
        rvList.setLayoutManager(new LinearLayoutManager(this));
        return inflate;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        // Starts the first load; the list comes back asynchronously or otherwise through
        // showCommonInformation.
        mPresenter.getListCommonInfo();
    }

    @Override
    public void setViewListener() {
        super.setViewListener();
        btnAdd.setOnClickListener(this);
        tvEmptyOperator.setOnClickListener(this);
    }

    /**
     * This parameterless overload is the screen's own empty state; the contract's overloads that
     * take parameters are left empty.
     */
    public void showNoDataView() {
        rlShowView.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        // The empty-state icon and texts are set each time the empty state is shown, not once at
        // creation.
        ivEmpty.setBackground(ThemeConfigUtil.getDrawableWithColor("icon_empty_address", "mainColor"));
        tvEmptyTip.setText(getResources().getString(R.string.add_common_address_no_list));
        tvEmptyOperator.setText(getResources().getString(R.string.add_common_address_list));

    }

    /**
     * Only toggles visibility; the list contents are set separately by showCommonInformation.
     */
    public void showDataView() {
        rlShowView.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a click arriving before any list has been loaded.
        if (null == adapter) {
            return;
        }
        UserAddressInput item = adapter.getItem(position);
        mPresenter.openEditInformation(item);
    }


    @Override
    public void showNoDataView(int noDetailType, String promptContent, int isDelete, int buttonShow) {

    }

    @Override
    public void dismissNoDataView() {

    }

    @Override
    public void setPresenter(AddressManagerContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showCommonInformation(List<UserAddressInput> infoList) {
        // Null and empty are treated alike; e.g. after the last address is deleted and the list
        // reloads, the list view is hidden and the empty view shown, while the old adapter is
        // kept.
        if (null == infoList || infoList.isEmpty()) {
            showNoDataView();
        } else {
            showDataView();
            if (null == adapter) {
                // Only the first non-empty list creates and attaches the adapter; later lists go
                // to setData instead.
                adapter = new AddressManagerListAdapter(this, infoList);
                adapter.setOnItemClickListener(this);
                adapter.setOnItemLongClickListener(this);
                rvList.setAdapter(adapter);
            } else {
                adapter.setData(infoList);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (null == adapter) {
            return false;
        }
        // Captured as final so the nested confirmation callback deletes the entry that was
        // pressed, even after the dialogs have opened.
        final UserAddressInput info = adapter.getItem(position);
        // Two steps: a single "delete" option first, then a cancel/OK confirmation whose title is
        // empty and whose text uses colour c1.
        new SettingDialogUtils().showDialogOnlyOneBtn(this, getResources().getString(R.string.delete),
                new DialogClickBtnListener() {
                    @Override
                    public void clickRight() {
                        new SettingDialogUtils().dialogExistTitleTwoBtnHaveCallBack(
                                AddressManagerActivity.this, "", getResources().getString(R.string.delete_common_address_list),
                                getResources().getString(R.string.cancel), getResources().getString(R.string.ok),
                                false, 0, getResources().getColor(R.color.c1),
                                new SettingCommonDialogView.DialogViewsAskListener() {
                                    @Override
                                    public void doOk() {
                                        // Only OK deletes; cancel and dismiss leave the list
                                        // unchanged.
                                        mPresenter.deleteAddress(info);
                                    }

                                    @Override
                                    public void doCancel() {

                                    }

                                    @Override
                                    public void doDismiss() {

                                    }
                                });
                    }

                    @Override
                    public void clickLeft() {

                    }
                });
        // Returning true consumes the long press, so it is not also handled as a normal click.
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The bottom add button and the empty-state action lead to the same add screen.
        if (id == R.id.btn_add_information || id == R.id.tv_user_empty_operator) {
            mPresenter.openAddInformation();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when a screen launched with the shared request code reports success;
        // cancelled screens leave the current list as it is.
        if (requestCode == CommonConfigs.COMMON_REQUEST_CODE && resultCode == RESULT_OK) {
            mPresenter.getListCommonInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's resources before the reference is cleared.
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
        }
        mPresenter = null;
    }
}
