/*
 * Shows an about screen with a back-only header, a vertical list of four agreement rows, and
 * version and app-name text. onCreateContentView must run before initDataForActivity, because the
 * latter fills the RecyclerView and TextViews the former looks up. Each row holds only a localized
 * title. Tapping a row matches that title against the same string resources and opens the matching
 * agreement through a new TSettingProvider.
 */
package com.syvero.tsetting.view;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tsetting.adapter.OtherBaseAdapter;
import com.syvero.tsetting.bean.MutiLangBean;
import com.syvero.tsetting.provider.TSettingProvider;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class AboutTemailActivity extends BaseStyleTitleActivity {

    private RecyclerView rvAboutTemail;
    private TextView tvVersion;
    private TextView tvAppName;

    @Override
    public void onCreateHeader(NavigationBar bar) {
        // The bar is built with type 1 and a right-button listener, but only the back tap does
        // anything; right and title taps are empty.
        bar.init(new NavigationBuilder().setTitle(getString(R.string.tsetting_about_tmail_title))
                .setType(1)
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onBackClick() {
                        onBackPressed();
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
        View view = View.inflate(this, R.layout.activity_about_tmail, null);
        rvAboutTemail = (RecyclerView) view.findViewById(R.id.rv_about_temail);
        tvVersion = (TextView) view.findViewById(R.id.tv_about_temail_version);
        tvAppName = (TextView) view.findViewById(R.id.tv_about_temail_app_name);
        // Both labels take the theme's "text_subtitle_color", so their colour follows the active
        // theme rather than the layout.
        tvAppName.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color"));
        tvVersion.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color"));
        LinearLayoutManager manager = new LinearLayoutManager(this);

        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The RecyclerView gets a vertical LinearLayoutManager here; it lays out no rows without a
        // layout manager.
        rvAboutTemail.setLayoutManager(manager);

        return view;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        // Each bean gets a title, an empty second value and true. The click handler later tells
        // rows apart by title alone.
        MutiLangBean bean0 = new MutiLangBean(getResources().getString(R.string.tsetting_protocol_title), "", true);
        MutiLangBean bean1 = new MutiLangBean(getResources().getString(R.string.setting_privacy_protocol), "", true);
        MutiLangBean bean2 = new MutiLangBean(getResources().getString(R.string.setting_tcloud_use_protocol), "", true);
        MutiLangBean bean3 = new MutiLangBean(getResources().getString(R.string.setting_group_protocol), "", true);
        List<MutiLangBean> list = new ArrayList<>();
        list.add(bean0);
        list.add(bean1);
        list.add(bean2);
        list.add(bean3);
        OtherBaseAdapter adapter = new OtherBaseAdapter(list);
        // The skip icon is handed to the adapter, which uses it for the rows it draws.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_skip);
        adapter.setIconDrawable(drawable);
        rvAboutTemail.setAdapter(adapter);
        adapter.setClickListener(new OtherBaseAdapter.OnMutiLangListClickListener() {
            @Override
            public void onClick(MutiLangBean bean) {
                // Rows are dispatched by comparing titles in this order. If two of these resources
                // resolved to the same text, the earlier branch would always win, and a title
                // matching none of them opens nothing.
                if (TextUtils.equals(bean.getName(), getResources().getString(R.string.tsetting_protocol_title))) {
                    TSettingProvider settingProvider = new TSettingProvider();
                    settingProvider.openTemailProtocol(AboutTemailActivity.this);
                } else if (TextUtils.equals(bean.getName(), getResources().getString(R.string.setting_privacy_protocol))) {
                    //隐私协议
                    TSettingProvider settingProvider = new TSettingProvider();
                    settingProvider.openPrivacyAgreement(AboutTemailActivity.this);
                } else if (TextUtils.equals(bean.getName(), getResources().getString(R.string.setting_tcloud_use_protocol))) {
                    //TCloud使用协议
                    TSettingProvider settingProvider = new TSettingProvider();
                    settingProvider.openTcloudUseProtocol(AboutTemailActivity.this);
                } else if (TextUtils.equals(bean.getName(),getResources().getString(R.string.setting_group_protocol))){
                    // 圈子协议
                    TSettingProvider settingProvider = new TSettingProvider();
                    settingProvider.openGroupAgreement(AboutTemailActivity.this);
                }
            }
        });
        // The version text is filled only here, after the list is set up, from the TAppManager
        // values.
        tvVersion.setText(getTemailVersion());
        tvAppName.setText(R.string.setting_company_name);
    }

    /**
     * Fills the setting_company_build_version format with the version name first and the integer
     * version code second. For example, "2.1.0" and 35 go into the format's first and second
     * placeholders.
     */
    private String getTemailVersion() {
        String version = TAppManager.getVersion();
        int versionCode = TAppManager.getVersionCode();
        return String.format(getString(R.string.setting_company_build_version), version, versionCode);
    }
}
