package com.garlatro.card.base.configs;

import android.os.Environment;

/**
 * Folders for pictures that the avatar pages compress and crop.
 */
public class CardCommonFilePathConfig {

    public static final String DIR_APP_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/toon/cache";

    public static final String DIR_APP_CACHE_IMAGE_COMPRESS = DIR_APP_CACHE + "/image/compress";

    public static final String DIR_APP_CACHE_IMAGE_BIG = DIR_APP_CACHE + "/image/big";
}
