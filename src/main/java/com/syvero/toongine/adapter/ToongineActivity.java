/*
 * Hosts one engine page in an Activity built in code, with a navigation bar stacked above a
 * ToongineView that takes the rest of the height. onCreate reads the open info, wires and
 * registers the bar, then loads the info's url, or finishes when no info came. The activity also
 * serves the page's bridge calls through WVProvider and ToongineProvider: loading and toast UI,
 * title changes and the open and user info. The loading dialog is shared state, replaced by
 * showLoading and cleared by hideView and onDestroy.
 */
package com.syvero.toongine.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvero.toongine.adapter.bean.ManifestBo;
import com.syvero.toongine.adapter.view.NavigationBarView;
import com.syvero.toongine.adapter.view.ToongineView;
import com.syvero.toongine.aewebview.jsbridge.ToongineProvider;
import com.syvero.toongine.aewebview.jsbridge.WVProvider;
import com.syvero.toongine.common.ExtraOpenPhxAppInfo;
import com.syvero.toongine.common.OpenPhxAppInfo;
import com.syvero.toongine.nativeapi.common.refreshView.widget.SpringView;
import com.syvero.toongine.nativeapi.router.resultmanager.ToonResultManager;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows an app page: the ExtraOpenPhxAppInfo under EXTRA_OPEN_INFO (inside a Bundle of the same
 * key) names its url and what the page gets. Back walks the page's history first.
 */
public class ToongineActivity extends Activity implements WVProvider, ToongineProvider {

    public static final String EXTRA_OPEN_INFO = "EXTRA_OPEN_INFO";

    private NavigationBarView navigationBar;
    private ToongineView toongineView;
    private ExtraOpenPhxAppInfo openInfo;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle, or a bundle without the key, leaves openInfo null.
        Bundle bundle = getIntent().getBundleExtra(EXTRA_OPEN_INFO);
        openInfo = bundle == null ? null : (ExtraOpenPhxAppInfo) bundle.getSerializable(EXTRA_OPEN_INFO);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        navigationBar = new NavigationBarView(this);
        root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        toongineView = new ToongineView(this);
        root.addView(toongineView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The bar is wired and registered before the null check, so onDestroy's unRegister also
        // finds it registered when the activity finishes early.
        navigationBar.setToongineView(toongineView);
        navigationBar.registerShareChange();
        if (openInfo == null) {
            finish();
            return;
        }
        // Only the url is set, with no app id, so the page loads as a plain url.
        ManifestBo manifestBo = new ManifestBo();
        manifestBo.setOpenUrl(openInfo.getUrl());
        toongineView.loadManifest(this, manifestBo);
    }

    public ToongineView getToongineView() {
        return toongineView;
    }

    /** Results of the screens the page's modules opened reach the modules as events. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on after the platform handling.
        ToonResultManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // interceptBack returning true means the page used the press, for example to go back in
        // its history, so the activity stays open.
        if (!toongineView.interceptBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog first, while the window still exists, and only then
        // unregisters the bar and destroys the view.
        hideView();
        GlobalEventBus.unRegister(navigationBar);
        toongineView.destroy();
        super.onDestroy();
    }

    @Override
    public SpringView getSpringView() {
        return toongineView.getSpringView();
    }

    @Override
    public void setOnTitleChange(String title) {
        toongineView.setTitle(title);
    }

    @Override
    public void showLoading(String title, boolean mask) {
        // Any loading dialog already showing is closed first, so at most one is open. The last
        // argument makes it cancelable only when mask is false.
        hideView();
        loading = ProgressDialog.show(this, null, title, true, !mask);
    }

    @Override
    public void showToast(String title, String icon, int duration, boolean mask) {
        // Durations above 2000 ms give a long toast and all others a short one, so 3000 gives
        // LENGTH_LONG and 2000 gives LENGTH_SHORT.
        Toast.makeText(this, title, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean hideView() {
        // Returns false when no loading dialog is showing and true when it closed one; the field
        // is cleared so the next call returns false.
        if (loading == null || !loading.isShowing()) {
            return false;
        }
        loading.dismiss();
        loading = null;
        return true;
    }

    @Override
    public OpenPhxAppInfo getOpenAppInfo() {
        return openInfo.getOpenPhxAppInfo();
    }

    @Override
    public ExtraOpenPhxAppInfo getExtraOpenPhxAppInfo() {
        return openInfo;
    }

    /** The page's user info as the opener gave it: a map, or the JSON text of one. */
    @Override
    public Map<String, Object> getUserInfo() {
        // A map is returned as it is, unchecked; a String goes through ApiUtils.genParamsMap; null
        // or any other type gives a new empty map.
        Object userInfo = openInfo == null ? null : openInfo.getUserInfo();
        if (userInfo instanceof Map) {
            return (Map<String, Object>) userInfo;
        }
        if (userInfo instanceof String) {
            return ApiUtils.genParamsMap((String) userInfo);
        }
        return new HashMap<>();
    }
}
