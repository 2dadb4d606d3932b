/*
 * Base activity that builds a screen from a header bar and one content view supplied by
 * subclasses, and adds a click throttle and a reusable loading dialog. onCreate runs
 * initDataFromFront, then onCreateHeader with the header_container view, then addView, which
 * inserts the content and calls setViewListener and initDataForActivity in that order. onNewIntent
 * repeats the data and content steps for the new intent but leaves the header as it was. The
 * loading dialog is built on the first showLoadingDialog call and reused by later calls.
 */
package com.syvero.base;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.tsetting.R;

import java.util.Calendar;
import java.util.Map;

public abstract class BaseStyleTitleActivity extends PermissionActivity {

    protected View mContentView;
    private Bundle mSavedInstanceState;
    private IssLoadingDialog issLoadingDialog;
    private BitmapFactory.Options options = new BitmapFactory.Options();
    private long lastClickTime = 0;//最后一次点击的时间，用来防止快速点击
    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    public LinearLayout container;
    /**
     * Last cancelable value passed to showLoadingDialog; dismissLoadingDialog puts it back to
     * true.
     */
    private boolean cancelAble = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;

        options.inJustDecodeBounds = true;

        // The lookup runs right after super.onCreate, so the layout holding header_container and
        // main_layout_container must already be in place for these lookups to find anything.
        NavigationBar headerContainer = (NavigationBar) findViewById(R.id.header_container);
        // Data is read first so subclasses can use it while building the header and content.
        initDataFromFront();
        onCreateHeader(headerContainer);
        addView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent makes getIntent inside initDataFromFront return the new intent rather than
            // the one the activity started with.
            setIntent(intent);

            initDataFromFront();
            if (mContentView != null) {
                // The old content is removed before addView adds the new one; without this both
                // views would sit in the container and share its height.
                container.removeView(mContentView);
            }
            addView();
        }
    }

    private void addView() {
        mContentView = onCreateContentView();
        if (mContentView != null) {
            container = (LinearLayout) findViewById(R.id.main_layout_container);
            // Zero height with weight 1 makes the content take all the vertical space left in the
            // container after its other children.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            container.addView(mContentView, layoutParams);
        } else {
            // With no content view the activity finishes, yet setViewListener and
            // initDataForActivity below still run.
            finish();
        }
        setViewListener();
        initDataForActivity();
    }

    protected void setTheme() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * called when 1. onCreate(),
     */
    public abstract void onCreateHeader(NavigationBar headerBar);

    /**
     * @return the main View of this Activity
     */
    public abstract View onCreateContentView();

    public void setViewListener() {
    }

    public void initDataForActivity() {

    }

    public void initDataFromFront() {
    }

    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean isRespondEvent() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict and lastClickTime moves only on acceptance: with clicks at
        // 5000, 5800 and 6001 ms, the first and third pass and the second is rejected.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(cancelable, null);
    }

    public void showLoadingDialog(boolean cancelable, String text) {
        showLoadingDialog(cancelable, text, null);
    }

    /**
     * 加载Dialog
     *
     * @param cancelable     是否可取消（page页和中转页需要取消，tip页不需要取消）
     * @param text           提示文本
     * @param alternateParam 含有FLAG_ALT_FOCUSABLE_IM键时为窗口添加该标志位
     */
    public void showLoadingDialog(boolean cancelable, String text, Map<String, Object> alternateParam) {
        cancelAble = cancelable;
        if (issLoadingDialog == null) {
            issLoadingDialog = new IssLoadingDialog(this);
            // The window flag is applied only when the dialog is first built, so alternateParam
            // has no effect on later calls.
            if (alternateParam != null && issLoadingDialog.getWindow() != null) {
                if (alternateParam.get("FLAG_ALT_FOCUSABLE_IM") != null) {
                    issLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        } else {
            if (issLoadingDialog.isShowing()) {
                // A dialog already showing is dismissed and then shown again with the new text and
                // cancelable setting.
                issLoadingDialog.dismiss();
            }
        }

        issLoadingDialog.setCancelable(cancelAble);
        issLoadingDialog.show(text);
    }

    public void dismissLoadingDialog() {
        cancelAble = true;
        if (issLoadingDialog != null) {
            if (issLoadingDialog.isShowing()) {
                issLoadingDialog.dismiss();
            }
        }
    }

}
