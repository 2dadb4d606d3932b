/*
 * Shows an image by handing the path and the target ImageView to the shared ToonImageLoader
 * instance, which does the loading and display.
 */
package com.syvero.presetting.router;

import android.widget.ImageView;

import com.syvero.toon.imageloader.ToonImageLoader;

public class ImageRouter {
    private static final String SCHEME = "toon";
    private static final String HOST = "";
    private static final String PATH = "/";

    public void displayImage(ImageView imgView, String path) {
        ToonImageLoader.getInstance().displayImage(path, imgView);
    }
}
