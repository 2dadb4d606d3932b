/*
 * Base Activity that picks a theme, inflates a shared layout tinted with theme colours and, on
 * Lollipop or later when the subclass allows it, lets that layout extend under a transparent
 * status bar with two top views sized to the bar. It also wraps PermissionsMgr. requestPermissions
 * either answers at once through onPermissionGranted or registers a callback, and
 * onRequestPermissionsResult passes the system's answer back into PermissionsMgr, so subclasses
 * only override the two hooks. The top-view setters have an effect only after the immersed branch
 * of onCreate has found those views.
 */
package com.syvero.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvero.tsetting.R;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.permissions.PermissionsMgr;
import com.syvero.tutils.permissions.PermissionsResultAction;

import java.util.Arrays;
import java.util.List;

/**
 * 权限管理的基类 Activity
 */
public class PermissionActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    private View mTopPlaceholder;
    private View mTopOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that it applies to the window. A
        // subclass that returns -1 keeps the manifest theme. getCustomTheme is called twice here,
        // so it must return the same value both times.
        if (getCustomTheme() != -1) {
            setTheme(getCustomTheme());
        }
        super.onCreate(savedInstanceState);

        // Only this branch assigns mTopPlaceholder and mTopOverlay. Otherwise they stay null and
        // the four setters at the end of the class do nothing.
        if (isImmersedStatusBarInternal()) {
            ImmersedStatusBarUtil.setContentView(this, R.layout.tsetting_activity_base_layout);
            View linearLayout = findViewById(R.id.main_layout_container);
            linearLayout.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));

            /** 设置StatusBar可以使用*/
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are
                // both needed for setStatusBarColor to take effect. The transparent colour lets
                // the layout show through the bar.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            }
            // LAYOUT_FULLSCREEN lays content out behind the status bar, so the placeholder and
            // overlay are given the bar's height to fill that strip.
            findViewById(R.id.tsetting_root).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            mTopPlaceholder = findViewById(R.id.tsetting_top_placeholder);
            mTopOverlay = findViewById(R.id.tsetting_top_overlay);

            ImmersedStatusBarUtil.setViewHeightByStatusBarHeight(mTopOverlay);
            ImmersedStatusBarUtil.setViewHeightByStatusBarHeight(mTopPlaceholder);
        } else {
            setContentView(R.layout.tsetting_activity_base_layout);
            View linearLayout = findViewById(R.id.main_layout_container);
            linearLayout.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        }
        // This runs in both branches, so the layout must contain main_layout_divider in either
        // case, or setBackgroundColor is called on null.
        View divider = findViewById(R.id.main_layout_divider);
        divider.setBackgroundColor(ThemeConfigUtil.getColor("navBar_separatorColor"));
    }

    @StyleRes
    protected int getCustomTheme() {
        return R.style.ThemeLeftAndRightAnimation;
    }

    protected boolean isImmersedStatusBar() {
        return true;
    }

    /**
     * This method is package-private, so subclasses choose only through isImmersedStatusBar. Below
     * Lollipop the result is false whatever they return.
     */
    boolean isImmersedStatusBarInternal() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isImmersedStatusBar();
    }

    /**
     * @return 是否拥有相应的权限
     */
    public boolean hasPermission(String... permissions) {
        return PermissionsMgr.getInstance().hasAllPermissions(this, permissions);
    }

    /**
     * 根据传入的权限参数，动态申请权限，已获得权限则调用子类的回调
     */
    public void requestPermissions(String... permissions) {
        // When every permission is already held, the hook runs synchronously with the requested
        // names. It gets a fixed-size list from Arrays.asList, so receivers must not add or remove
        // items.
        if (!PermissionsMgr.getInstance().hasAllPermissions(this, permissions)) {
            PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted(List<String> permissions) {
                    PermissionActivity.this.onPermissionGranted(permissions);
                }

                @Override
                public void onDenied(List<String> permissions) {
                    PermissionActivity.this.onPermissionDenied(permissions);
                }
            });
        } else {
            onPermissionGranted(Arrays.asList(permissions));
        }
    }

    /**
     * 已获得权限的回调
     */
    public void onPermissionGranted(List<String> permissions) {

    }

    /**
     * 权限被拒绝的回调
     */
    public void onPermissionDenied(List<String> permissions) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to PermissionsMgr for any requestCode. The two hooks are reached only through
        // the action passed in requestPermissions.
        PermissionsMgr.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    public final void setTopPlaceholderColor(@ColorInt int color) {
        if (mTopPlaceholder != null) {
            mTopPlaceholder.setBackgroundColor(color);
        }
    }

    public final void setTopOverlayColor(@ColorInt int color) {
        if (mTopOverlay != null) {
            mTopOverlay.setBackgroundColor(color);
        }
    }

    public final void setTopPlaceholderVisibility(int visibility) {
        if (mTopPlaceholder != null) {
            mTopPlaceholder.setVisibility(visibility);
        }
    }

    public final void setTopOverlayVisibility(int visibility) {
        if (mTopOverlay != null) {
            mTopOverlay.setVisibility(visibility);
        }
    }

}
