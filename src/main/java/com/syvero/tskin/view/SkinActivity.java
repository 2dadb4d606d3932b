/*
 * Lists the configured skins as rows of the language-list adapter and makes a tapped skin the
 * user's current one. It reads the current skin once, then walks SkinProvider.skins() in
 * configuration order, so the rows follow the configuration. Both SkinProvider calls use its
 * database session, so the database must already be open, as openSkinActivity ensures by calling
 * initTCardDB before starting this screen.
 */
package com.syvero.tskin.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tsetting.adapter.MutiLangAdapter;
import com.syvero.tsetting.bean.MutiLangBean;
import com.syvero.tskin.provider.SkinProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The skins to choose from (the list of the language screen, one row a skin), the current one marked; a tap
 * makes that skin the user's current one.
 */
public class SkinActivity extends BaseStyleTitleActivity {

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        navigationBar.init(new NavigationBuilder()
                .setTitle(getString(R.string.tskin_title))
                .setType(1)
                .setNavigationBarListener(new INavigationBarBackListener() {
                    @Override
                    public void onBackClick() {
                        // The back button behaves like the system back key.
                        onBackPressed();
                    }
                }));
    }

    @Override
    public View onCreateContentView() {
        RecyclerView list = (RecyclerView) View.inflate(this, R.layout.activity_muti_lang, null);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Read once, so the row marks show the skin that was current when the screen was built.
        String current = SkinProvider.currentSkin();
        List<MutiLangBean> skins = new ArrayList<>();
        JSONArray config = SkinProvider.skins();
        for (int i = 0; i < config.length(); i++) {
            JSONObject skin = config.optJSONObject(i);
            // Each row shows the skin's title and stores its name in the language slot. Only a row
            // whose name equals the current skin is marked: with current "blue", only the row
            // named "blue" is selected. If no listed name matches, no row is marked.
            skins.add(new MutiLangBean(skin.optString("title"), skin.optString("name"), current.equals(skin.optString("name"))));
        }
        list.setAdapter(new MutiLangAdapter(skins, new MutiLangAdapter.OnMutiLangListClickListener() {
            @Override
            public void onClick(MutiLangBean bean) {
                // The language slot holds the skin name, so selectSkin receives the name, stores
                // it as current and applies that skin's colours.
                SkinProvider.selectSkin(bean.getLanguage());
            }
        }));
        return list;
    }
}
