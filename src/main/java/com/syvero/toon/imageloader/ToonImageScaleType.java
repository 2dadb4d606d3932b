package com.syvero.toon.imageloader;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * How a loaded image is scaled down for its view (the scale types of Universal Image Loader).
 */
public enum ToonImageScaleType {
    NONE(ImageScaleType.NONE),
    NONE_SAFE(ImageScaleType.NONE_SAFE),
    IN_SAMPLE_POWER_OF_2(ImageScaleType.IN_SAMPLE_POWER_OF_2),
    IN_SAMPLE_INT(ImageScaleType.IN_SAMPLE_INT),
    EXACTLY(ImageScaleType.EXACTLY),
    EXACTLY_STRETCHED(ImageScaleType.EXACTLY_STRETCHED);

    final ImageScaleType type;

    ToonImageScaleType(ImageScaleType type) {
        this.type = type;
    }
}
