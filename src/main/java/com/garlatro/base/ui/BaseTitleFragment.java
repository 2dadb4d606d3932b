package com.garlatro.base.ui;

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
    private IssLoadingDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

    public void setHeaderVisibility(int visibility) {
        if (mNavigationBar != null) {
            mNavigationBar.setVisibility(visibility);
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
        }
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
