/*
 * Builds display options under the base package's names and hands them on as a
 * ToonDisplayImageConfig, which ImageLoader.displayImage passes to ToonImageLoader. Each builder
 * call forwards to one ToonDisplayImageConfig.Builder, and build wraps that builder's result.
 */
package com.syvero.toon.imageloader.base.core;

import android.graphics.Bitmap;

import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageScaleType;
import com.syvero.toon.imageloader.base.core.assist.ImageScaleType;

/**
 * How one image is shown (the options ImageLoader takes); kept as a ToonDisplayImageConfig.
 */
public class DisplayImageOptions {

    /**
     * Package-private so ImageLoader, in the same package, can read it when it forwards a display
     * call.
     */
    final ToonDisplayImageConfig config;

    DisplayImageOptions(ToonDisplayImageConfig config) {
        this.config = config;
    }

    public static class Builder {
        private final ToonDisplayImageConfig.Builder mBuilder = new ToonDisplayImageConfig.Builder();

        public Builder imageScaleType(ImageScaleType type) {
            // The enums are matched by constant name, so both must keep the same names; valueOf
            // throws IllegalArgumentException for a name ToonImageScaleType lacks.
            mBuilder.imageScaleType(ToonImageScaleType.valueOf(type.name()));
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            mBuilder.bitmapConfig(config);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(mBuilder.build());
        }
    }
}
