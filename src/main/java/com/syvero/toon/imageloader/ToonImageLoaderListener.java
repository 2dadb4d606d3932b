package com.syvero.toon.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hears one image load; each step does nothing unless overridden.
 */
public abstract class ToonImageLoaderListener {

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingFailed(String imageUri, View view) {
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }
}
