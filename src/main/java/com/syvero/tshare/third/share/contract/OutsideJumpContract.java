/*
 * Defines the two sides of the screen that takes content shared in from another app. The presenter
 * reads the incoming Intent, handles text or picture messages and shares to trends, friends or
 * collections. The view shows dialogs, loading and empty states and the navigation that results.
 */
package com.syvero.tshare.third.share.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * The screen that takes a link shared from another app, and its presenter.
 */
public interface OutsideJumpContract {

    /**
     * Implemented by the screen; the presenter reaches the context and activity only through
     * getContext and getSelfActivity.
     */
    interface View {
        Context getContext();

        Activity getSelfActivity();

        void setPresenter(Presenter presenter);

        void initDialogView();

        void initDialogData();

        /**
         * Gets the link, icon, title and feed id that the presenter took from the shared content.
         */
        void createSwitchDialog(String shareContent, String shareLink, String shareIcon, String shareTitle,
                                String shareFeedId);

        void jumpToIndexPage();

        void closeSelf();

        void showLoadingDialog(boolean cancelAble);

        void dismissLoadingDialog();

        /**
         * The int arguments are passed through as given; their meaning is set by the
         * implementation.
         */
        void showNoDataView(int type, String tip, int operation, int operationValue);

        void dismissNoDataView();
    }

    /**
     * Set on the view through setPresenter; onDestroyPresenter is the call for when the screen
     * goes away.
     */
    interface Presenter {
        void getIntentInfo(Intent intent);

        void dealTextMessage(Intent intent);

        void dealPicMessage(Intent intent);

        void shareToTrends(String shareUrl, String shareImageUrl, String shareTitle, String shareContent);

        void shareToFriends(String shareUrl, String shareImageUrl, String shareTitle, String shareContent, String feedId);

        void shareToCollections(String link, String linkIcon, String linkTitle, String linkDescription,
                                String shareFeedId, String feedId);

        /**
         * getHTML takes a URL and returns a string. getHTMLContent and getImageUrl take that HTML
         * string and return its text and its image URLs.
         */
        String getHTML(String strUrl);

        String getHTMLContent(String html);

        List<String> getImageUrl(String html);

        void onDestroyPresenter();
    }
}
