/*
 * Base activity that places a navigation bar above a content container and lets subclasses fill
 * both. onCreate inflates a fixed layout and calls initDataFromFront, onCreateHeader, addView
 * (which runs onCreateContentView, setViewListener and initDataForActivity) and loadStyle, in that
 * order, then colors the status bar. onNewIntent repeats the data and content steps for the new
 * intent, replacing the old content view. The class also switches the container between the
 * content and an empty-data panel, shows a loading dialog through a configured loader or its own
 * dialog, and limits clicks to one per second.
 */
package com.garlatro.base.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.configserver.ConfigControlUtil;
import com.syvero.phoenix.basic.view.dialog.IssLoadingDialog;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.skin.ToonResourcesManager;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.StatusBarUtil;

import java.util.Calendar;
import java.util.Map;

/**
 * 基础的Activity Activity基类
 */
public abstract class BaseStyleTitleActivity extends BaseActivity {

    /**
     * Set only in addView when a content view exists, so it stays null if onCreateContentView
     * returns null.
     */
    public LinearLayout container;
    //头部布局
    protected NavigationBar headerContainer;
    /**
     * The divider under the header, used by setShowLineView.
     */
    private View lineView;
    protected View mContentView;

    /**
     * Kept only so subclasses can read it through getSavedInstanceState.
     */
    private Bundle mSavedInstanceState;
    /**
     * Looked up inside the container in addView. It is null when there is no content view or the
     * layout lacks the empty panel, and the no-data methods then do nothing.
     */
    public View mNoDataView;
    /**
     * Holds the cancelable value last applied to the local dialog, and is reset to true on
     * dismiss.
     */
    private boolean cancelAble = true;
    private IssLoadingDialog issLoadingDialog;
    private BitmapFactory.Options options = new BitmapFactory.Options();
    private boolean isToast = true;
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted events in isRespondEvent.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_base_style_title_layout);
        mSavedInstanceState = savedInstanceState;
        options.inJustDecodeBounds = true;

        headerContainer = (NavigationBar) findViewById(R.id.header_container);
        lineView = findViewById(R.id.main_layout_divider);
        // Runs before onCreateHeader and onCreateContentView, so both can use data read here.
        // loadStyle runs only after the header and content exist.
        initDataFromFront();
        onCreateHeader(headerContainer);
        addView();
        loadStyle(headerContainer);
        setStatusBar();
    }

    /**
     * 设置状态栏不透明
     */
    protected void setStatusBar() {
        // The status bar uses the same theme color key as the navigation bar background.
        StatusBarUtil.setColorNoTranslucentWithSkin(this, ThemeConfigUtil.getColor("navBar_backgroundColor"));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent leaves the current screen as it is. setIntent comes first so that
        // initDataFromFront, reading getIntent, sees the new intent.
        if (intent != null) {
            setIntent(intent);
            initDataFromFront();
            // Removes the previous content so addView does not stack a second content view in the
            // container.
            if (mContentView != null)
                container.removeView(mContentView);
            addView();
        }
    }

    protected void setTheme() {
    }

    /**
     * The container setup runs only when a content view exists. setViewListener and
     * initDataForActivity are called even when it does not.
     */
    private void addView() {
        mContentView = onCreateContentView();
        if (mContentView != null) {
            container = (LinearLayout) findViewById(R.id.main_layout_container);
            int color = ThemeConfigUtil.getColor("backgroundColor");
            container.setBackgroundColor(color);
            mNoDataView = container.findViewById(R.id.rl_base_empty);
            // Height 0 with weight 1 lets the content take the height left over by the container's
            // other children, provided the container is vertical.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            container.addView(mContentView, params);
        }
        setViewListener();
        initDataForActivity();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setViewListener() {
    }

    public void initDataForActivity() {
    }

    public void initDataFromFront() {

    }

    public void loadStyle(View view) {
    }

    /**
     * 为容器填充界面
     */
    public abstract View onCreateContentView();

    /**
     * 初始化自定义标题头部布局
     */
    public abstract void onCreateHeader(NavigationBar headerLayout);

    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    /**
     * This chain of overloads ends in the three-argument version, with a null message and null
     * params when they are not given.
     */
    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(cancelable, null);
    }

    /**
     * 展示加载框
     *
     * @param cancelable 是否可以点击消失
     * @param msg        要显示的字符
     */
    public void showLoadingDialog(boolean cancelable, String msg) {
        showLoadingDialog(cancelable, msg, null);
    }

    /**
     * 展示加载框
     *
     * @param cancelable 是否可以点击消失
     * @param msg        要显示的字符
     * @param params     key  值待定
     */
    public void showLoadingDialog(boolean cancelable, String msg, Map<String, Object> params) {
        // When the config enables its loading status, the request goes to the configured loader if
        // one exists, and the local dialog and cancelAble are left untouched.
        if (ConfigControlUtil.getInstance().getLoadingStatus()) {
            if (ConfigControlUtil.getInstance().getConfigLoading(this) != null)
                ConfigControlUtil.getInstance().getConfigLoading(this).showLoading(cancelable, msg, params);
        } else {
            cancelAble = cancelable;
            if (issLoadingDialog == null) {
                issLoadingDialog = new IssLoadingDialog(this);
                // Window flags are applied only when the dialog is first created. Later calls
                // reuse that dialog, so their params have no effect in this branch.
                if (params != null && issLoadingDialog.getWindow() != null) {
                    // Only the key's presence matters here, not its value.
                    if (params.get("FLAG_ALT_FOCUSABLE_IM") != null) {
                        issLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    }
                }
            } else {
                // A dialog that is already showing is closed and shown again with the new message
                // and cancelable setting.
                if (issLoadingDialog.isShowing()) {
                    issLoadingDialog.dismiss();
                }
            }
            issLoadingDialog.setCancelable(cancelAble);
            issLoadingDialog.show(msg);
        }
    }

    /**
     * Takes the same branch choice as showLoadingDialog, so it hides whichever loader that method
     * would have used.
     */
    public void dismissLoadingDialog() {
        if (ConfigControlUtil.getInstance().getLoadingStatus()) {
            if (ConfigControlUtil.getInstance().getConfigLoading(this) != null) {
                ConfigControlUtil.getInstance().getConfigLoading(this).dismissLoading();
            }
        } else {
            cancelAble = true;
            if (issLoadingDialog != null && issLoadingDialog.isShowing()) {
                issLoadingDialog.dismiss();
            }

        }
    }

    /**
     * Does nothing when icon is 0 or the empty panel is missing. Otherwise it sizes the icon, with
     * both sides passed through ScreenUtil.getViewWidth, sets the text resolved through
     * ToonResourcesManager, and swaps the content for the panel.
     */
    public void showNoDataView(int icon, String title, int iconWidth, int iconHeight) {
        if (icon != 0 && mNoDataView != null) {
            ImageView noDataIv = (ImageView) mNoDataView.findViewById(R.id.iv_base_empty_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getViewWidth(iconWidth), ScreenUtil.getViewWidth(iconHeight));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            noDataIv.setLayoutParams(params);
            noDataIv.setImageResource(icon);
            TextView noDataTv = (TextView) mNoDataView.findViewById(R.id.tv_base_empty_bg);
            noDataTv.setText(ToonResourcesManager.getInstance(this).getString(title));
            mContentView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like showNoDataView and also sets the retry button text and the ripple listener, then
     * makes the icon, text, panel and ripple view visible.
     */
    public void setNoDataView(int icon, String title, String btn, int iconWidth, int iconHeight, RippleView.OnRippleCompleteListener listener) {
        if (icon != 0 && mNoDataView != null) {
            ImageView noDataIv = mNoDataView.findViewById(R.id.iv_base_empty_bg);
            RippleView rippleView = mNoDataView.findViewById(R.id.rl_no_data);
            Button retryBtn = mNoDataView.findViewById(R.id.but_base_empty_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getViewWidth(iconWidth), ScreenUtil.getViewWidth(iconHeight));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            noDataIv.setLayoutParams(params);
            noDataIv.setImageResource(icon);
            TextView noDataTv = mNoDataView.findViewById(R.id.tv_base_empty_bg);
            noDataTv.setText(ToonResourcesManager.getInstance(this).getString(title));
            retryBtn.setText(ToonResourcesManager.getInstance(this).getString(btn));
            rippleView.setOnRippleCompleteListener(listener);
            mContentView.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.VISIBLE);
            rippleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With isShow true, it hides the content and shows the panel with the animated loading view.
     * With false, it does the reverse and stops the animation, and the icon stays hidden in both
     * cases.
     */
    public void showLoadingNoData(boolean isShow) {
        ImageView noDataIv = mNoDataView.findViewById(R.id.iv_base_empty_bg);
        LoadingPageView loadingView = mNoDataView.findViewById(R.id.iv_base_empty_loading_bg);
        if (isShow) {
            if (mNoDataView != null) {
                mNoDataView.setVisibility(View.VISIBLE);
            }
            if (mContentView != null) {
                mContentView.setVisibility(View.GONE);
            }
            loadingView.applyAnimation();
            noDataIv.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            if (mNoDataView != null) {
                mNoDataView.setVisibility(View.GONE);
            }
            if (mContentView != null) {
                mContentView.setVisibility(View.VISIBLE);
            }
            loadingView.clearAnimation();
            noDataIv.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a view supplied by the caller instead of mNoDataView. It sets the icon as a background
     * rather than an image and changes no visibility.
     */
    public void fillEmptyView(int icon, String title, int iconWidth, int iconHeight, View noDataView) {
        if (icon != 0 && noDataView != null) {
            ImageView noDataIv = (ImageView) noDataView.findViewById(R.id.iv_base_empty_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getViewWidth(iconWidth), ScreenUtil.getViewWidth(iconHeight));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            noDataIv.setLayoutParams(params);
            noDataIv.setBackgroundResource(icon);
            TextView noDataTv = (TextView) noDataView.findViewById(R.id.tv_base_empty_bg);
            noDataTv.setText(ToonResourcesManager.getInstance(this).getString(title));
        }
    }

    /**
     * 设置是否显示分割线
     *
     * @param visibility View.VISIBLE or View.GONE
     */
    public void setShowLineView(int visibility) {
        lineView.setVisibility(visibility);
    }

    /**
     * The content is shown in every case, whether or not the empty panel exists.
     */
    public void dismissNoDataView() {
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
        mContentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open when the activity is destroyed.
        dismissLoadingDialog();
    }

    /**
     * 响应方法
     *
     * @return true 触发
     */
    public boolean isRespondEvent() {
        // For example, with the last accepted event at 10000 ms, a call at 10800 gives 800, which
        // returns false and keeps 10000. A call at 11001 gives 1001, which returns true and
        // becomes the new reference. Exactly 1000 returns false.
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTimeMillis;
            return true;
        }
        return false;
    }
}
