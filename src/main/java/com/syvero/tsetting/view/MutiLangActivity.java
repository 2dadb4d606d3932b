/*
 * Lets the user choose between Chinese and English. initDataForActivity reads the saved "language"
 * preference, builds two rows with the matching one selected, and on each tap stores the choice in
 * currentLang and recolours the "finish" button. Tapping finish calls changeLang, which switches
 * language and closes the screen only when the choice differs from the saved value. Back closes
 * the screen without switching.
 */
package com.syvero.tsetting.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tsetting.adapter.MutiLangAdapter;
import com.syvero.tsetting.bean.MutiLangBean;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MutiLangActivity extends BaseStyleTitleActivity {
    private RecyclerView rvMutiLang;
    private String originLang;
    private String currentLang;
    /**
     * Kept from onCreateHeader so the row click listener can recolour the right button later,
     * which means the header must be built before any row is tapped.
     */
    private NavigationBar navigationBar;
    /**
     * These are theme colour names for the right button: the first when a different language is
     * picked, the second when it is not.
     */
    private static final String NAVBAR_RIGHT_ENABLE = "navBar_rightTitleColor";
    private static final String NAVBAR_RIGHT_DISABLE = "navBar_titleDisableColor";

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
        // Type 3 adds a right "finish" title, which starts in the disabled colour because nothing
        // has changed yet.
        navigationBar.init(new NavigationBuilder()
                .setType(3)
                .setTitle(getString(R.string.tsetting_mutilang_title))
                .setRight(getString(R.string.tsetting_finsih))
                .setRightTextColorResName(NAVBAR_RIGHT_DISABLE)
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        // When changeLang returns false because the language is unchanged, the
                        // screen stays open.
                        if (changeLang()) {
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onBackClick() {
                        onBackPressed();
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                }));
    }

    @Override
    public View onCreateContentView() {
        View contentView = View.inflate(this, R.layout.activity_muti_lang, null);
        rvMutiLang = (RecyclerView) contentView.findViewById(R.id.rv_muti_lang);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMutiLang.setLayoutManager(manager);
        return contentView;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();

        // Both fields read the same key with the default "system", so they start out equal.
        originLang = SPUtils.getInstance().getString("language", "system");
        currentLang = SPUtils.getInstance().getString("language", "system");
        // "system" counts as Chinese for row selection, and for currentLang until a row is
        // tapped.
        if (TextUtils.equals(originLang, "system")) {
            originLang = "zh";
            currentLang = originLang;
        }
        List<MutiLangBean> list = new ArrayList<>();
        // Only "zh" and "en" rows exist. A saved value other than these two (after "system" is
        // mapped to "zh") leaves both rows unselected.
        MutiLangBean bean0 = new MutiLangBean(getString(R.string.tsetting_muti_lang_ch), "zh", "zh".equals(originLang));
        MutiLangBean bean1 = new MutiLangBean(getString(R.string.tsetting_muti_lang_en), "en", "en".equals(originLang));
        list.add(bean0);
        list.add(bean1);

        MutiLangAdapter adapter = new MutiLangAdapter(list);
        adapter.setClickListener(new MutiLangAdapter.OnMutiLangListClickListener() {
            @Override
            public void onClick(MutiLangBean bean) {
                currentLang = bean.getLanguage();
                // For example, a saved "system" becomes originLang "zh". Tapping English sets "en"
                // and enables the button, and tapping Chinese again returns it to the disabled
                // colour.
                if (!TextUtils.equals(currentLang, originLang)) {
                    navigationBar.refreshRightColorName(NAVBAR_RIGHT_ENABLE);
                } else {
                    navigationBar.refreshRightColorName(NAVBAR_RIGHT_DISABLE);
                }
            }
        });
        rvMutiLang.setAdapter(adapter);
    }

    private boolean changeLang() {
        // Same choice as saved means no switch and a false return, which keeps onRightClick from
        // closing the screen.
        if (TextUtils.equals(originLang, currentLang)) {
            return false;
        }
        // The loading dialog is shown just before switchMultilingual and dismissed right after it
        // returns.
        showLoadingDialog(true, getResources().getString(R.string.tsetting_changing_lang));
        MultilingualUtil.switchMultilingual(this, currentLang);
        dismissLoadingDialog();
        return true;
    }
}
