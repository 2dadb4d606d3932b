/*
 * Abstract base Activity that, in immersed mode on Lollipop or later, installs its own frame
 * layout and then routes each subclass setContentView call into that frame's container, so
 * subclass content sits below status-bar-sized top views. On every onResume it recolours the
 * status bar from ThemeConfigUtil: transparent for the default skin, otherwise the nav bar
 * background colour. Outside immersed mode, window, mContainer and the top views stay null. In
 * that case setContentView falls through to the normal Activity behaviour, and the colour and
 * visibility setters do nothing.
 */
package com.syvero.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syvero.tsetting.R;
import com.syvero.tutils.ThemeConfigUtil;

public abstract class RootActivity extends AppCompatActivity {
    private Window window;
    private View mTopPlaceholder;
    private View mTopOverlay;
    private ViewGroup mContainer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersedStatusBarInternal()) {
            // This calls super directly to install the frame. Subclasses must call setContentView
            // after super.onCreate; if they call it earlier, mContainer is still null and their
            // layout replaces the frame.
            super.setContentView(R.layout.activity_tsetting_immersed_status_bar);
            window = getWindow();
            /** 要改状态栏需要调用此放法*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            View viewRoot = findViewById(R.id.root);
            viewRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            mContainer = (ViewGroup) findViewById(R.id.container);
            mTopPlaceholder = findViewById(R.id.top_placeholder);
            mTopOverlay = findViewById(R.id.top_overlay);

            ImmersedStatusBarUtil.setViewHeightByStatusBarHeight(mTopOverlay);
            ImmersedStatusBarUtil.setViewHeightByStatusBarHeight(mTopPlaceholder);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplying the style on every resume picks up a skin change made while another screen
        // was in front.
        loadStyle();
    }

    @CallSuper
    public void loadStyle() {
        loadStyleWhenThemeChanged();
    }

    @CallSuper
    protected void loadStyleWhenThemeChanged() {
        // window is only set up in immersed mode
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ThemeConfigUtil.isDefaultSkin()) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(ThemeConfigUtil.getColor("navBar_backgroundColor"));
            }
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        if (mContainer == null) {
            super.setContentView(layoutResID);
        } else {
            // Inflating with mContainer as root attaches the new views inside the container and
            // gives them its layout params, so the frame and its top views stay in place.
            getLayoutInflater().inflate(layoutResID, mContainer);
        }
    }

    @Override
    public final void setContentView(View view) {
        if (mContainer == null) {
            super.setContentView(view);
        } else {
            mContainer.addView(view);
        }
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mContainer == null) {
            super.setContentView(view, params);
        } else {
            mContainer.addView(view, params);
        }

    }

    protected boolean isImmersedStatusBar() {
        return true;
    }

    boolean isImmersedStatusBarInternal() {
        // Subclasses choose only through isImmersedStatusBar. Below Lollipop this is false
        // whatever they return.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isImmersedStatusBar();
    }

    /**
     * Outside immersed mode these setters do nothing, because the views were never looked up.
     */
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
