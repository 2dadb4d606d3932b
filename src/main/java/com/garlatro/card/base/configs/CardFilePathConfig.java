package com.garlatro.card.base.configs;

import android.os.Environment;

/**
 * Folder where the QR pages save their pictures.
 */
public class CardFilePathConfig {

    public static final String DIR_APP_CACHE_CAMERA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/toon/image";
}
