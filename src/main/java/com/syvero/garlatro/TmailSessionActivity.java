/*
 * Main Activity with three bottom tabs (business notices, contacts and settings), shown as
 * fragments in a TabViewPager driven by a TabBarManager. onCreate builds the fragments and tabs,
 * hands any launch intent that carries sessionType to the first fragment, listens on RxBus for a
 * close event and records the current language. onResume rebuilds the tab labels when the language
 * has changed, keeping the selected tab. Back sends the user to the home screen instead of
 * finishing. onActivityResult opens the performance float view once overlay permission is granted.
 */
package com.syvero.garlatro;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.garlatro.base.ui.BaseActivity;
import com.garlatro.chat.session.BusinessNoticeFragment;
import com.garlatro.contact.chatcontact.ChatContactFragment;
import com.garlatro.module.MessageModel;
import com.garlatro.performance.FuncPerformance;
import com.garlatro.performance.view.DebugHelperView;
import com.garlatro.user.setting.TmailSettingFragment;
import com.syvero.garlatro.widget.BottomTabPagerAdapter;
import com.syvero.garlatro.widget.TabBarManager;
import com.syvero.garlatro.widget.TabViewPager;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class TmailSessionActivity extends BaseActivity {
    /**
     * RxBus string event that makes this Activity finish. Senders must post exactly this value.
     */
    private static final String COLSE_SESSION_EVENT = "close_session_activity";

    private TabViewPager mViewPager;
    private List<Fragment> mFragments;
    private TabBarManager mTabManager;
    private String mPreLanguage;
    private CompositeSubscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);

        mViewPager = (TabViewPager) findViewById(R.id.viewPager);

        mTabManager = new TabBarManager();
        mTabManager.setTabBarLayout((LinearLayout) findViewById(R.id.tabLayout));

        initFragment();
        if (getIntent().hasExtra("sessionType")) {
            // The call is posted to the pager's queue, so it runs after onCreate has returned
            // rather than inside it.
            mViewPager.post(() -> onNewIntent(getIntent()));
        }
        receiveRxBus();
        MessageModel.getInstance().checkVersion(this);
        // Baseline for the language comparison in onResume.
        mPreLanguage = MultilingualUtil.currentLanguage();
    }
    private void initFragment() {
        mFragments = new ArrayList<>();

        BusinessNoticeFragment businessNoticeFragment = new BusinessNoticeFragment();
        mFragments.add(businessNoticeFragment);
        ChatContactFragment chatContactFragment = new ChatContactFragment();
        mFragments.add(chatContactFragment);
        TmailSettingFragment contactSettingFragment = new TmailSettingFragment();
        mFragments.add(contactSettingFragment);

        BottomTabPagerAdapter adapter = new BottomTabPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        // With three fragments the limit is 2, so the pager keeps every page and none is destroyed
        // when switching tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        mTabManager.setupWithViewPager(mViewPager);
        setTabDrawable();
    }

    private void setTabDrawable() {
        // Clearing first lets this method run again from onResume without duplicating tabs.
        mTabManager.clearTabs();
        // Index 0 pairs with the not-selected state and index 1 with selected, so the text is
        // black normally and c1 when its tab is selected.
        int[] checkBox = new int[]{getResources().getColor(R.color.black), getResources().getColor(R.color.c1)};
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected}
        };
        // The numbers 0, 1 and 2 follow the order of mFragments, which onTabSelected indexes with
        // getSelect.
        TabBarManager.Tab tmailTab = new TabBarManager.Tab(this, 0);
        tmailTab.setText(getString(R.string.tmail_left_inbox_title), new ColorStateList(states, checkBox));
        tmailTab.setIcon(getResources().getDrawable(R.drawable.tab_chat_selector));
        mTabManager.addView(tmailTab);
        TabBarManager.Tab groupTab = new TabBarManager.Tab(this, 1);
        groupTab.setText(getString(R.string.tmail_left_contact_title), new ColorStateList(states, checkBox));
        groupTab.setIcon(getResources().getDrawable(R.drawable.tab_contact_selector));
        mTabManager.addView(groupTab);
        TabBarManager.Tab setTab = new TabBarManager.Tab(this, 2);
        setTab.setText(getString(R.string.tmail_left_setting_title), new ColorStateList(states, checkBox));
        setTab.setIcon(getResources().getDrawable(R.drawable.tab_set_selector));
        mTabManager.addView(setTab);

        mTabManager.addOnTabSelectedListener(new TabBarManager.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabBarManager.Tab tab) {
                // Tells the chosen fragment it is visible so it can refresh. Unselected fragments
                // get no matching call.
                mFragments.get(mTabManager.getSelect()).onHiddenChanged(false);
            }

            @Override
            public void onTabUnselected(TabBarManager.Tab tab) {

            }

            @Override
            public void onTabReselected(TabBarManager.Tab tab) {

            }
        });
        // The first tab is selected each time the tabs are rebuilt. onResume restores the earlier
        // tab afterwards.
        TabBarManager.setSelect(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The session list opens the panel of the session type the intent asks for.
        ((BusinessNoticeFragment) mFragments.get(0)).onNewIntent(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        String currentLanguage = MultilingualUtil.currentLanguage();
        boolean flag = false;
        // TextUtils.equals treats two nulls as equal, so the tabs are rebuilt only when the
        // language value really differs.
        if (!TextUtils.equals(currentLanguage, mPreLanguage)) {
            flag = true;
            mPreLanguage = currentLanguage;
        }

        if (flag) {
            // The position is saved before setTabDrawable resets the selection to 0, then
            // restored. Example: on the settings tab, 2 is read, the tabs are rebuilt in the new
            // language, and tab 2 is selected again.
            int position = mTabManager.getSelect();
            setTabDrawable();
            TabBarManager.setSelect(position);
        }
    }

    private void receiveRxBus() {
        // The subscription is kept in mSubscription so onDestroy can unsubscribe it. Otherwise the
        // bus would keep delivering events to this Activity after it is destroyed.
        mSubscription=new CompositeSubscription();
        mSubscription.add(RxBus.getInstance().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String event) {
                if (TextUtils.equals(event, COLSE_SESSION_EVENT)) {
                    TmailSessionActivity.this.finish();
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // clear unsubscribes everything added to the composite so far.
       mSubscription.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        background();
    }

    /**
     * Starting the home launcher moves the app to the background instead of finishing this
     * Activity.
     */
    private void background() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings.canDrawOverlays exists only from Android M, so on older versions this result is
        // ignored.
        if (requestCode == DebugHelperView.CHECKPRESSMISSON_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                FuncPerformance.getInstance().openFloatView(this);
            } else {
                ToastUtil.showErrorToast("需开启悬浮窗权限");
            }
        }
    }
}
