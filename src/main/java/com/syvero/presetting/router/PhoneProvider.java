package com.syvero.presetting.router;

import android.app.Activity;

public class PhoneProvider {

    private static final String SCHEME = "toon";
    private static final String HOST = "";
    private static final String PATH = "/";

    public void openGalleryActivity(Activity a, int code, int type) {
    }
}
