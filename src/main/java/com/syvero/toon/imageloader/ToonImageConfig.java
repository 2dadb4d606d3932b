/*
 * Wraps Universal Image Loader's ImageLoaderConfiguration.Builder. Each setter forwards to it and
 * returns this for chaining. build() freezes the result into the package-private configuration
 * field, which ToonImageLoader.init hands to ImageLoader.
 */
package com.syvero.toon.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The image loader's set-up: threads, caches and the order of queued loads.
 */
public class ToonImageConfig {

    /**
     * Maps onto UIL's queue types: FIFO starts the oldest queued load first, LIFO the newest.
     */
    public enum TQueueProcessingType {
        FIFO(QueueProcessingType.FIFO),
        LIFO(QueueProcessingType.LIFO);

        final QueueProcessingType type;

        TQueueProcessingType(QueueProcessingType type) {
            this.type = type;
        }
    }

    /**
     * Read only by ToonImageLoader in the same package.
     */
    final ImageLoaderConfiguration configuration;

    ToonImageConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private final ImageLoaderConfiguration.Builder mBuilder;

        public Builder(Context context) {
            // UIL's builder needs a context for its default caches.
            mBuilder = new ImageLoaderConfiguration.Builder(context);
        }

        public Builder threadPoolSize(int size) {
            mBuilder.threadPoolSize(size);
            return this;
        }

        public Builder threadPriority(int priority) {
            mBuilder.threadPriority(priority);
            return this;
        }

        public Builder memoryCache(MemoryCache cache) {
            mBuilder.memoryCache(cache);
            return this;
        }

        public Builder memoryCacheExtraOptions(int maxWidth, int maxHeight) {
            mBuilder.memoryCacheExtraOptions(maxWidth, maxHeight);
            return this;
        }

        public Builder tasksProcessingOrder(TQueueProcessingType type) {
            // The UIL value is read from the enum, so callers never touch UIL's own type.
            mBuilder.tasksProcessingOrder(type.type);
            return this;
        }

        public Builder diskCache(DiskCache cache) {
            mBuilder.diskCache(cache);
            return this;
        }

        public ToonImageConfig build() {
            // UIL's build() fills every setting left unset with its defaults.
            return new ToonImageConfig(mBuilder.build());
        }
    }
}
