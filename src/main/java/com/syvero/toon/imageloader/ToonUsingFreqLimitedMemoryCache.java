package com.syvero.toon.imageloader;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;

/**
 * A memory cache of at most sizeLimit bytes that drops the least used image first.
 */
public class ToonUsingFreqLimitedMemoryCache extends UsingFreqLimitedMemoryCache {

    public ToonUsingFreqLimitedMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }
}
