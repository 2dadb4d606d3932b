package com.garlatro.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvero.phoenix.basic.view.dialog.IssLoadingDialog;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.StatusBarUtil;

/**
 * Base screen of the app: a navigation bar above the view from onCreateContentView. The order is
 * initDataFromFront, onCreateNavigationBarByBuilder (its builder then fills the bar),
 * onCreateContentView. onShow runs each time the screen comes to the front.
 */
public abstract class BaseTitleFragment extends PermissionFragment {

    protected NavigationBar mNavigationBar;
    /** The screen's content, as onCreateContentView made it. */
    protected View mContentView;
    /** The title view the screen stored, when it is not the navigation bar. */
    private View mTitleView;
    private IssLoadingDialog mLoadingDialog;
    /** The state the screen was created with (null on a first start). */
    private Bundle mSavedInstanceState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        initDataFromFront();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        mNavigationBar = new NavigationBar(getContext());
        mNavigationBar.setId(View.generateViewId());
        root.addView(mNavigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        NavigationBuilder builder = onCreateNavigationBarByBuilder(new NavigationBuilder());
        if (builder != null) {
            mNavigationBar.init(builder);
        }
        View content = onCreateContentView();
        mContentView = content;
        if (content != null) {
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setStatusBar();
        return root;
    }

    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    /**
     * 为容器填充界面
     */
    public abstract View onCreateContentView();

    /**
     * 初始化标题栏; the returned builder fills the bar
     */
    protected abstract NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder);

    /**
     * Reads the arguments; runs before the bar and the content are built.
     */
    public void initDataFromFront() {
    }

    /**
     * Rebuilds the bar from the given builder.
     */
    public void updateNavigationBar(NavigationBuilder builder) {
        if (mNavigationBar != null && builder != null) {
            mNavigationBar.init(builder);
        }
    }

    /**
     * Keeps the view that stands as this screen's title; setHeaderVisibility shows or hides it.
     */
    protected void storeTitleView(View titleView) {
        mTitleView = titleView;
    }

    public void setHeaderVisibility(int visibility) {
        View header = mTitleView != null ? mTitleView : mNavigationBar;
        if (header != null) {
            header.setVisibility(visibility);
        }
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBar() {
        if (getActivity() != null) {
            StatusBarUtil.setColorNoTranslucentWithSkin(getActivity(), ThemeConfigUtil.getColor("navBar_backgroundColor"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShow();
        } else {
            onHide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onHide();
        }
    }

    /**
     * Called each time the screen leaves the front (paused or hidden).
     */
    public void onHide() {
    }

    /**
     * Called each time the screen comes to the front.
     */
    public void onShow() {
    }

    /**
     * Called when the tab showing this screen is tapped.
     */
    public void onTabClick() {
        onTabClickAgain();
    }

    /**
     * A tap on the tab of this screen while it shows (a screen that scrolls may react to a double tap).
     */
    public void onTabClickAgain() {
    }

    /**
     * A new intent for the screen that hosts this one.
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * @return true when the screen consumed the back press
     */
    public boolean onBackPress() {
        return false;
    }

    /**
     * Result handed back by a screen opened from this one.
     */
    public void onFragmentResult(String action, Object data) {
    }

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
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new IssLoadingDialog(getActivity());
        } else if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show(msg);
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        mLoadingDialog = null;
        super.onDestroyView();
    }
}
