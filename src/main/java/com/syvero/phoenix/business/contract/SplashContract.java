/*
 * Declares the splash screen's view, presenter and model roles; the presenter drives the view
 * through startEnterMain and reads its Context, while Model declares nothing.
 */
package com.syvero.phoenix.business.contract;

import android.content.Context;
import android.content.Intent;

/**
 * 闪屏页契约类
 */
public interface SplashContract {

    interface View {
        void startEnterMain(String pageType, String id, String path);
        Context getContext();
        void hideView();
    }

    interface Presenter {

        void loadData();
        void taipEventCenterCall();
        void onActivityResult(int requestCode, int resultCode, Intent data);

    }

    interface Model {
    }

}
