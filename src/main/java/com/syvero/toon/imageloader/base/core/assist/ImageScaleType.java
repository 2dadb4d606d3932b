package com.syvero.toon.imageloader.base.core.assist;

/**
 * How a loaded image is scaled down for its view (same values as ToonImageScaleType).
 */
public enum ImageScaleType {
    NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED
}
