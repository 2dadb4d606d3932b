package com.syvero.toon.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How one image is shown: placeholders while loading, on failure and for an empty address, caching
 * and decoding (Universal Image Loader's display options).
 */
public class ToonDisplayImageConfig {

    final DisplayImageOptions options;

    ToonDisplayImageConfig(DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final DisplayImageOptions.Builder mBuilder = new DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int resId) {
            mBuilder.showImageOnLoading(resId);
            return this;
        }

        public Builder showImageOnFail(int resId) {
            mBuilder.showImageOnFail(resId);
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            mBuilder.showImageForEmptyUri(resId);
            return this;
        }

        public Builder showImageOnLoading(android.graphics.drawable.Drawable drawable) {
            mBuilder.showImageOnLoading(drawable);
            return this;
        }

        public Builder showImageOnFail(android.graphics.drawable.Drawable drawable) {
            mBuilder.showImageOnFail(drawable);
            return this;
        }

        public Builder showImageForEmptyUri(android.graphics.drawable.Drawable drawable) {
            mBuilder.showImageForEmptyUri(drawable);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            mBuilder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            mBuilder.cacheOnDisk(cache);
            return this;
        }

        public Builder considerExifParams(boolean consider) {
            mBuilder.considerExifParams(consider);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            mBuilder.bitmapConfig(config);
            return this;
        }

        public Builder imageScaleType(ToonImageScaleType type) {
            mBuilder.imageScaleType(type.type);
            return this;
        }

        /** Handed to the image downloader with each request, e.g. the media bank's token. */
        public Builder extraForDownloader(Object extra) {
            mBuilder.extraForDownloader(extra);
            return this;
        }

        /**
         * The encoding asked of the image server, e.g. ".webp". The local loader decodes whatever
         * arrives in any format, so there is nothing to ask for.
         */
        public Builder setFormat(String format) {
            return this;
        }

        public ToonDisplayImageConfig build() {
            return new ToonDisplayImageConfig(mBuilder.build());
        }
    }
}
