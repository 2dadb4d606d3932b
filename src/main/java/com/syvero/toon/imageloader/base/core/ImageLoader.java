package com.syvero.toon.imageloader.base.core;

import android.widget.ImageView;

import com.syvero.toon.imageloader.ToonImageLoader;

/**
 * The image loader under its base name; the work is ToonImageLoader's.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ToonImageLoader.getInstance().displayImage(uri, imageView, options == null ? null : options.config);
    }
}
