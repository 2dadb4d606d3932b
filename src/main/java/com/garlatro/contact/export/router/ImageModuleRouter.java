package com.garlatro.contact.export.router;

import android.widget.ImageView;

import com.syvero.toon.imageloader.ToonImageLoader;

/**
 * Picture compression (the card module's router) and display for the contact pages.
 */
public class ImageModuleRouter extends com.garlatro.card.export.router.ImageModuleRouter {

    public void displayImage(ImageView imageView, String url) {
        ToonImageLoader.getInstance().displayImage(url, imageView);
    }
}
