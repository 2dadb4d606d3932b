package com.syvero.toongine.aewebview.jsbridge;

import com.syvero.toongine.common.ExtraOpenPhxAppInfo;
import com.syvero.toongine.common.OpenPhxAppInfo;
import com.syvero.toongine.nativeapi.common.refreshView.widget.SpringView;

/**
 * The activity that hosts an app page, as the bridge modules use it: its pull-to-refresh, title,
 * loading prompt and the info the page was opened with.
 */
public interface WVProvider {
    SpringView getSpringView();

    void setOnTitleChange(String title);

    void showLoading(String title, boolean mask);

    /** A short prompt of title for about duration milliseconds (icon and mask as the page asked). */
    void showToast(String title, String icon, int duration, boolean mask);

    /** Hides the loading prompt; false when none was showing. */
    boolean hideView();

    OpenPhxAppInfo getOpenAppInfo();

    ExtraOpenPhxAppInfo getExtraOpenPhxAppInfo();
}
