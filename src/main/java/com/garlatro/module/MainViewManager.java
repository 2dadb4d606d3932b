/*
 * Supplies the notification tab of a tabbed main screen: a lazily built BusinessNoticeFragment as
 * the page and an inflated tab view with icon, title, unread badge and indicator. Construction
 * subscribes to two RxBus events, so unread counts and theme changes reach the tab on the main
 * thread. They only take effect after getTabView has stored the tab's views, since setCornerNum
 * returns early and adapterThemeUI skips null views. Theme colours are applied first and then
 * overridden by a matching tab-bar config entry. Show, hide and click calls pass selection state
 * to the tab view and the fragment.
 */
package com.garlatro.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.chat.session.BusinessNoticeFragment;
import com.garlatro.module.bean.RefreshSessionViewEvent;
import com.garlatro.module.bean.RefreshTabCountEvent;
import com.garlatro.module.bean.TabbarConfigOutput;
import com.garlatro.module.bean.TabbarConfigTextImg;
import com.garlatro.notification.bean.RefreshMyTabColorEvent;
import com.syvero.toon.view.DragBubbleView;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.solbeto.router.Resolve;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * description ：首页Fragment管理类
 */
public class MainViewManager {

    private final static String TAG = "MainViewManager";

    private final static String EVENT_NAME_MAIN_BUSINESS_NOTICE = "HomeMessage";

    private BaseTitleFragment mFragment;
    private View mTabView;
    private TextView mTextView;
    private ImageView mImageView;

    /**
     * Called just before the badge bubble bursts; it broadcasts RefreshSessionViewEvent on RxBus.
     */
    private DragBubbleView.onClickBeforeListener mDragBubbleViewListener = new DragBubbleView.onClickBeforeListener() {
        @Override
        public void beforeBurst() {
            RxBus.getInstance().send(new RefreshSessionViewEvent());
        }
    };

    public MainViewManager(Context context) {
        registerRxBus();
    }

    /**
     * Both events are observed on the main thread because their handlers touch views; a null event
     * is ignored.
     */
    private void registerRxBus() {
        RxBus.getInstance().toObservable(RefreshTabCountEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshTabCountEvent>() {
                    @Override
                    public void call(RefreshTabCountEvent event) {
                        if (event != null) {
                            setCornerNum(event.getUnreadCount());
                        }
                    }
                });

        RxBus.getInstance().toObservable(RefreshMyTabColorEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshMyTabColorEvent>() {
                    @Override
                    public void call(RefreshMyTabColorEvent event) {
                        if (event != null) {
                            adapterThemeUI();
                        }
                    }
                });
    }

    /**
     * Creates the fragment on the first call and returns the same instance afterwards; the context
     * is not used.
     */
    public Fragment getMainView(Context context) {
        if (mFragment == null) {
            mFragment = new BusinessNoticeFragment();
        }
        return mFragment;
    }

    @SuppressLint("ResourceType")
    public View getTabView(Context context) {
        // Each call inflates a new tab view and replaces the stored view references, so later
        // badge and theme updates go to the latest view.
        mTabView = View.inflate(context, R.layout.layout_tab_tmail, null);

        mImageView = (ImageView) mTabView.findViewById(R.id.main_tab_icon);
        mTextView = (TextView) mTabView.findViewById(R.id.main_tab_text);
        mTextView.setText(context.getString(R.string.notification_tab_title));
        adapterThemeUI();
        mTabView.setSelected(false);
        return mTabView;
    }

    /**
     * Sets a selector of highlighted and normal drawables, each tinted by its theme colour key,
     * plus a matching text colour selector; changeTabbarByConfig runs last, so a matching config
     * title and icon win over these defaults.
     */
    private void adapterThemeUI() {
        if (mImageView != null) {
            mImageView.setImageDrawable(IMThemeUtil.getDrawableSelector(
                    ThemeConfigUtil.getDrawableWithColor("main_app_notification_blue", "tabbar_itemImageHightLightTintColor"),
                    ThemeConfigUtil.getDrawableWithColor("main_app_notification_gray", "tabbar_itemImageNormalTintColor")));
        }
        if (mTextView != null) {
            mTextView.setTextColor(ThemeConfigUtil.getColorSelectedSelector("tabbar_itemTitleHightLightColor", "tabbar_itemTitleNormalColor"));
        }
        changeTabbarByConfig();
    }

    public void onTabClick() {
        if (mFragment != null) {
            mFragment.onTabClick();
        }
    }

    public void onTabDoubleClick() {
    }

    /**
     * onShow selects the tab and notifies the fragment, while onHide only deselects the tab.
     */
    public void onShow() {
        if (mTabView != null) {
            mTabView.setSelected(true);
        }
        if (mFragment != null) {
            mFragment.onShow();
        }
    }

    public void onHide() {
        if (mTabView != null) {
            mTabView.setSelected(false);
        }
    }

    /**
     * Shows the unread count in the badge and always hides the indicator: zero or negative hides
     * the badge, 5 shows 5, and 150 shows 99+.
     */
    public void setCornerNum(long pRedNews) {
        if (mTabView == null) {
            LogUtils.i(TAG, "Main View Manager not call!");
            return;
        }
        View indicator = mTabView.findViewById(R.id.main_tab_indicator);
        DragBubbleView cornerView = (DragBubbleView) mTabView.findViewById(R.id.main_tab_corner);
        if (mDragBubbleViewListener != null) {
            cornerView.setOnClickBeforeListener(mDragBubbleViewListener);
        }
        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }
        cornerView.setVisibility(pRedNews <= 0 ? View.GONE : View.VISIBLE);
        if (0 < pRedNews && pRedNews <= 99) {
            cornerView.setMsg("" + pRedNews);
        } else if (pRedNews > 99) {
            cornerView.setMsg("99+");
        }
    }

    /**
     * The inverse of setCornerNum: the badge is hidden and only the indicator's visibility follows
     * isShow.
     */
    public void setIndicator(boolean isShow) {
        if (mTabView == null) {
            LogUtils.i(TAG, "Main View Manager not call!");
            return;
        }
        View indicator = mTabView.findViewById(R.id.main_tab_indicator);
        DragBubbleView cornerView = (DragBubbleView) mTabView.findViewById(R.id.main_tab_corner);
        if (cornerView != null) {
            cornerView.setVisibility(View.GONE);
        }
        indicator.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void changeTabbarByConfig() {
        // The first string of the config list is parsed as JSON; only the first entry whose
        // iconType is m49 is applied, and the loop stops there.
        MessageModel.getInstance().getTabBarTextImageConfigValue(new Resolve<List<String>>() {
            @Override
            public void call(List<String> list) {
                if (list != null && list.size() > 0) {
                    String value = list.get(0);
                    TabbarConfigOutput tabbarConfig = JsonConversionUtil.fromJson(value, TabbarConfigOutput.class);
                    if (tabbarConfig != null) {
                        List<TabbarConfigTextImg> configTextImgs = tabbarConfig.getList();
                        if (configTextImgs != null && configTextImgs.size() > 0) {
                            for (TabbarConfigTextImg configTextImg : configTextImgs) {
                                String iconType = configTextImg.getIconType();
                                if (TextUtils.equals(iconType, "m49")) {
                                    String title = configTextImg.getTitle();
                                    if (mTextView != null) {
                                        mTextView.setText(title);
                                        mTextView.setTextColor(ThemeConfigUtil.getColorSelectedSelector("tabbar_itemTitleHightLightColor", "tabbar_itemTitleNormalColor"));
                                    }
                                    String resourceUrl = tabbarConfig.getResourceUrl();
                                    // Icon files are looked up under resourceUrl: with resourceUrl
                                    // /d the highlighted icon is /d/m49_1.png and the normal one
                                    // /d/m49_2.png.
                                    String iconPath = resourceUrl + "/" + "m49";
                                    String hightFilePath = iconPath + "_1" + ".png";
                                    String normalFilePath = iconPath + "_2" + ".png";
                                    Drawable myHightLightDrawable = Drawable.createFromPath(hightFilePath);
                                    Drawable myNormalDrawable = Drawable.createFromPath(normalFilePath);
                                    // Both files must decode, as Drawable.createFromPath gives
                                    // null for a missing or unreadable file; otherwise the themed
                                    // default icon stays while the title is still replaced.
                                    if (myHightLightDrawable != null && myNormalDrawable != null) {
                                        if (mImageView != null) {
                                            mImageView.setImageDrawable(IMThemeUtil.getDrawableSelector(
                                                    ThemeConfigUtil.getDrawableWithColor(myHightLightDrawable, "tabbar_itemImageHightLightTintColor"),
                                                    ThemeConfigUtil.getDrawableWithColor(myNormalDrawable, "tabbar_itemImageNormalTintColor")));
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
