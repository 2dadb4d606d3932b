package com.syvero.toon.scan.contract;

import android.content.Context;
import android.content.Intent;

/**
 * The camera scan screen and its presenter.
 */
public interface ScanZBarContract {

    interface View {
        Context getContext();

        void setPresenter(Object presenter);

        void showDialog(String message, String rightBtnContent);

        void showNetView(boolean isShow);

        void showImage(boolean isSuccess, boolean isPc, boolean isGroup);

        void setOpenLight(boolean isOpen);
    }

    interface Presenter {
        /** how: 0 hands the result back to the caller, other values handle it here. */
        void initData(int how);

        void dealResult(String result);

        void openMyFeedList();

        void openLocalImage();

        void openAppQRCode();

        void openLight();

        void dealBackData(int requestCode, int resultCode, Intent data);

        void onDestroyPresenter();
    }
}
