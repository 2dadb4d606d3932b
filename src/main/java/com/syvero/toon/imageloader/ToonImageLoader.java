/*
 * One shared instance forwards display and load calls to UIL's ImageLoader singleton. Every call
 * passes through loader(), which sets UIL up with its default configuration if init has not run
 * yet. Because UIL ignores a second init, init only takes effect if it runs before the first image
 * call. Listeners are adapted by wrap, which passes on each event but not the failure reason.
 */
package com.syvero.toon.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvero.tutils.TAppManager;

/**
 * Loads images from the net, files, content and drawables ("drawable://id") into views, with
 * Universal Image Loader doing the work. Used before init, it sets itself up with the defaults.
 */
public class ToonImageLoader {

    /**
     * Created eagerly when the class loads.
     */
    private static final ToonImageLoader INSTANCE = new ToonImageLoader();

    public static ToonImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(ToonImageConfig config) {
        // Has no effect once loader() has already set UIL up with the defaults.
        ImageLoader.getInstance().init(config.configuration);
    }

    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The defaults are built from TAppManager's context.
            loader.init(ImageLoaderConfiguration.createDefault(TAppManager.getContext()));
        }
        return loader;
    }

    private static DisplayImageOptions options(ToonDisplayImageConfig config) {
        // A null config passes null options, which makes UIL use the configuration's default
        // display options.
        return config == null ? null : config.options;
    }

    public void displayImage(String uri, ImageView imageView) {
        loader().displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, ToonDisplayImageConfig config) {
        loader().displayImage(uri, imageView, options(config));
    }

    public void displayImage(String uri, ImageView imageView, ToonDisplayImageConfig config, ToonImageLoaderListener listener) {
        loader().displayImage(uri, imageView, options(config), wrap(listener));
    }

    public void loadImage(String uri, ToonDisplayImageConfig config, ToonImageLoaderListener listener) {
        // No view is involved; the bitmap only reaches the caller through the listener.
        loader().loadImage(uri, options(config), wrap(listener));
    }

    public MemoryCache getMemoryCache() {
        return loader().getMemoryCache();
    }

    public DiskCache getDiskCache() {
        return loader().getDiskCache();
    }

    private static ImageLoadingListener wrap(final ToonImageLoaderListener listener) {
        if (listener == null) {
            // A null listener stays null, and UIL then uses its own listener that does nothing.
            return null;
        }
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The FailReason is dropped, so callers only learn that loading failed, not why.
                listener.onLoadingFailed(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        };
    }
}
