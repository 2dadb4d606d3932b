/*
 * Base for screens made of a NavigationBar header above one content view that fills the remaining
 * height. onCreate sets the shared layout, then calls initDataFromFront, onCreateHeader and
 * addView in that order. onNewIntent repeats the data and content steps with the new intent, and
 * subclasses fill in the hooks. isRespondEvent offers a shared click throttle.
 */
package com.syvero.toon.scan.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvero.toon.scan.R;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.Calendar;

public abstract class BaseStyleTitleActivity extends PermissionActivity {
    private NavigationBar headerContainer;
    public LinearLayout container;
    protected View mContentView;
    private Bundle mSavedInstanceState;
    public static final int MIN_CLICK_DELAY_TIME = 1000;//最小点击间隔时间
    /**
     * Time of the last accepted click, 0 until the first one, so the first isRespondEvent call
     * passes.
     */
    private long lastClickTime = 0;

    protected void setTheme()
    {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity_base_layout);
        mSavedInstanceState = savedInstanceState;
        headerContainer = (NavigationBar) findViewById(R.id.header_container);
        // Intent data is read before the header and content are built, so both can use it.
        initDataFromFront();
        onCreateHeader(headerContainer);
        addView();
        findViewById(R.id.main_layout_divider).setBackgroundColor(ThemeConfigUtil.getColor("navBar_separatorColor"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent makes getIntent return the new intent for initDataFromFront and the
            // rebuilt content.
            setIntent(intent);
            initDataFromFront();
            if (mContentView != null) {
                container.removeView(mContentView);
            }
            addView();
        }
    }

    private void addView() {
        mContentView = onCreateContentView();
        if (mContentView != null) {

            container = (LinearLayout) findViewById(R.id.main_layout_container);
            // Height 0 with weight 1 makes the content take all the space left under the header.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            container.addView(mContentView, layoutParams);
        }
        // These hooks run even when onCreateContentView returned null.
        setViewListener();
        initDataForActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取需要恢复的临时数据
     */
    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    /**
     * 创建顶部栏
     */
    public abstract void onCreateHeader(NavigationBar top);

    public void initDataFromFront() {
    }

    public void initDataForActivity() {
    }

    /**
     * 创建ContentView
     *
     * @return 返回ContentView view
     */
    public abstract View onCreateContentView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 判断距上次点击是否已超过最小点击间隔
     * @return true:是
     * @return false:不是
     */
    public boolean isRespondEvent() {

        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A click counts only when more than MIN_CLICK_DELAY_TIME ms have passed since the last
        // accepted one. With lastClickTime 5000, a call at 5800 returns false and keeps 5000
        // stored, and a call at 6100 returns true and stores 6100; calls exactly 1000 ms apart
        // return false.
        if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    public void setViewListener() {
    }
}
