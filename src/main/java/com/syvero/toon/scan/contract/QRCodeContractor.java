package com.syvero.toon.scan.contract;

import android.content.Context;

/**
 * The app's download code screen and its presenter, which shares the code.
 */
public interface QRCodeContractor {

    interface QRView {
        Context getContext();

        void initView();
    }

    interface Presenter {
        void dealShare();
    }
}
