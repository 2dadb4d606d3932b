/*
 * Manages the user's list of common information entries: it loads them through the presenter,
 * shows either the list or an empty-state panel, and routes add, edit and delete actions back to
 * the presenter. The presenter is built in onCreateContentView and used by initDataForActivity for
 * the first load. One adapter is created on the first non-empty result and refilled on later ones.
 * A tap edits an entry, a long press leads through two dialogs to deletion, and a RESULT_OK for
 * COMMON_REQUEST_CODE reloads the list.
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
import com.syvero.presetting.adapter.InformationManagerListAdapter;
import com.syvero.presetting.bean.UserInformationInput;
import com.syvero.presetting.config.CommonConfigs;
import com.syvero.presetting.contract.InformationManagerContract;
import com.syvero.presetting.presenter.InformationManagerPresenter;
import com.syvero.presetting.util.DialogClickBtnListener;
import com.syvero.presetting.util.SettingCommonDialogView;
import com.syvero.presetting.util.SettingDialogUtils;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.List;

public class InformationManagerActivity extends BaseStyleTitleActivity implements AdapterView.OnItemClickListener, InformationManagerContract.View, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private Button btnAdd;
    /**
     * Null until the first non-empty list arrives; the click handlers check it before reading
     * items.
     */
    private InformationManagerListAdapter informationAdapter;
    private RecyclerView rvList;
    private InformationManagerContract.Presenter mPresenter;
    /**
     * rlShowView and llEmpty are toggled as a pair: after either show method runs, one is visible
     * and the other gone.
     */
    private RelativeLayout rlShowView;
    private LinearLayout llEmpty;
    private ImageView ivEmpty;
    private TextView tvEmptyTip, tvEmptyOperator;

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
    }

    @Override
    public void onCreateHeader(NavigationBar bar) {
        bar.init(new NavigationBuilder().setTitle(
                getResources().getString(R.string.common_information_list))
                .setType(1)
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onBackClick() {
                        InformationManagerActivity.this.finish();
                    }

                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                }));
    }

    @Override
    public View onCreateContentView() {
        // The presenter is created here, and initDataForActivity and the click handlers use it
        // without a null check.
        mPresenter = new InformationManagerPresenter(this);
        View view = View.inflate(this, R.layout.activity_information_manager, null);
        rlShowView = (RelativeLayout) view.findViewById(R.id.rl_show_view);
        rvList = (RecyclerView) view.findViewById(R.id.rv_information_list);
        btnAdd = (Button) view.findViewById(R.id.btn_add_information);
        // The add button background is built from the drawable named btn_login_red and the theme's
        // mainColor.
        btnAdd.setBackground(ThemeConfigUtil.getDrawableWithColor("btn_login_red", "mainColor"));
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty_view);
        ivEmpty = (ImageView) view.findViewById(R.id.iv_user_empty_icon);
        tvEmptyTip = (TextView) view.findViewById(R.id.tv_user_empty_tip);
        tvEmptyOperator = (TextView) view.findViewById(R.id.tv_user_empty_operator);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        return view;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        mPresenter.getListCommonInfo();
    }

    @Override
    public void setViewListener() {
        super.setViewListener();
        btnAdd.setOnClickListener(this);
        // The empty-state operator text is wired to the same handler as the add button, so both
        // start adding an entry.
        tvEmptyOperator.setOnClickListener(this);
    }

    @Override
    public void showNoDataView(int noDetailType, String promptContent, int isDelete, int buttonShow) {

    }

    /**
     * Empty state: hides the list panel and shows an icon built with mainColor plus prompt and
     * action texts from string resources. This no-argument version is the one
     * showCommonInformation calls.
     */
    public void showNoDataView() {
        rlShowView.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        ivEmpty.setBackground(ThemeConfigUtil.getDrawableWithColor("icon_empty_info", "mainColor"));
        tvEmptyTip.setText(getResources().getString(R.string.add_common_information_no_list));
        tvEmptyOperator.setText(getResources().getString(R.string.add_common_information_list));
    }

    public void showDataView() {
        rlShowView.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
    }

    @Override
    public void dismissNoDataView() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (informationAdapter == null) {
            return;
        }
        // The adapter position is mapped to its item, and the presenter decides how editing is
        // opened.
        UserInformationInput item = informationAdapter.getItem(position);
        mPresenter.openEditInformation(item);
    }

    @Override
    public void showCommonInformation(List<UserInformationInput> list) {
        // Null and empty lists both switch to the empty panel and leave any existing adapter
        // untouched.
        if (list == null || list.isEmpty()) {
            showNoDataView();
        } else {
            showDataView();
            // The first non-empty list creates the adapter and attaches both listeners; later
            // lists, such as the reload from onActivityResult, only replace the adapter's data, so
            // the listeners stay in place.
            if (informationAdapter == null) {
                informationAdapter = new InformationManagerListAdapter(this, list);
                informationAdapter.setOnItemClickListener(this);
                informationAdapter.setOnItemLongClickListener(this);
                rvList.setAdapter(informationAdapter);
            } else {
                informationAdapter.setData(list);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        if (informationAdapter == null) {
            return false;
        }

        // The item is captured at the moment of the long press, so the later dialog callbacks
        // delete that entry.
        final UserInformationInput info = informationAdapter.getItem(position);
        // First comes a one-button dialog labelled with the delete string; its clickRight opens a
        // confirmation dialog whose doOk is the only path to deleteCommonInfo, while cancel and
        // dismiss do nothing.
        new SettingDialogUtils().showDialogOnlyOneBtn(this, getResources().getString(R.string.delete), new DialogClickBtnListener() {
            @Override
            public void clickRight() {
                new SettingDialogUtils().dialogExistTitleTwoBtnHaveCallBack(
                        InformationManagerActivity.this,
                        "",
                        getResources().getString(R.string.delete_common_information_list),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.ok),
                        false,
                        0,
                        getResources().getColor(R.color.c1),
                        new SettingCommonDialogView.DialogViewsAskListener() {
                            @Override
                            public void doOk() {
                                mPresenter.deleteCommonInfo(info);
                            }

                            @Override
                            public void doDismiss() {

                            }

                            @Override
                            public void doCancel() {

                            }
                        });
            }

            @Override
            public void clickLeft() {

            }
        });
        // Returning true reports the long press as consumed; false is returned above when there is
        // no adapter yet.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_information || id == R.id.tv_user_empty_operator) {
            // Both sources hand off to the presenter, which chooses how the add screen is opened.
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
        // Only a successful result for COMMON_REQUEST_CODE triggers a reload; cancelled results
        // and other request codes are ignored.
        if (requestCode == CommonConfigs.COMMON_REQUEST_CODE && resultCode == RESULT_OK) {
            mPresenter.getListCommonInfo();
        }
    }

    @Override
    public void setPresenter(InformationManagerContract.Presenter presenter) {
        // Replaces the presenter built in onCreateContentView.
        this.mPresenter = presenter;
    }



    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released once and the field cleared; the null check turns a repeated
        // call into a no-op.
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
    }
}
