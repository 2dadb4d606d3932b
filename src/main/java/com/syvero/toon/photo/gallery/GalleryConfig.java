/*
 * Holds the gallery's settings, filled through Build and passed to GalleryActivity as a
 * Serializable extra; GalleryActivity reads the fields directly and calls accepts on each copied
 * item. accepts applies its tests in order and returns false at the first failure. Defaults are up
 * to 9 items, pictures only, no size or time limit and no type list.
 */
package com.syvero.toon.photo.gallery;

import java.io.Serializable;
import java.util.Arrays;

/**
 * What the gallery lets the user pick: how many items, videos too or not, the largest picture (bytes)
 * and the longest video (seconds), and mime types that are left out (typeInclude false) or the only
 * ones allowed (typeInclude true).
 */
public class GalleryConfig implements Serializable {

    int enterAnim;
    int exitAnim;
    /**
     * GalleryActivity raises values below 1 to 1 and ignores this when singlePhoto is set.
     */
    int limitPickPhoto = 9;
    boolean singlePhoto;
    boolean hasOriginalPic;
    boolean hasVideo;
    /**
     * Seconds; 0 or less means no limit.
     */
    int maxVideoTime;
    /**
     * Bytes, tested on pictures only; 0 or less means no limit.
     */
    long maxImageSize;
    String[] filterMimeTypes;
    boolean typeInclude;

    public void setTypeInclude(boolean typeInclude) {
        this.typeInclude = typeInclude;
    }

    /** Whether a picked item of this kind is kept. */
    boolean accepts(String mimeType, long size, long durationMillis) {
        // An item of unknown type is never kept.
        if (mimeType == null) {
            return false;
        }
        boolean video = mimeType.startsWith("video");
        if (!mimeType.startsWith("image") && !video) {
            return false;
        }
        if (video && !hasVideo) {
            return false;
        }
        if (filterMimeTypes != null && filterMimeTypes.length > 0) {
            // Exact, case-sensitive comparison of whole types with no wildcards: "image/gif" in
            // the list matches only "image/gif".
            boolean listed = Arrays.asList(filterMimeTypes).contains(mimeType);
            // With typeInclude false a listed type is dropped; with true an unlisted one is.
            if (listed != typeInclude) {
                return false;
            }
        }
        if (!video && maxImageSize > 0 && size > maxImageSize) {
            return false;
        }
        // maxVideoTime is in seconds and the duration in milliseconds: maxVideoTime 15 keeps
        // videos up to 15000 ms. Pictures always pass this last test.
        return !video || maxVideoTime <= 0 || durationMillis <= maxVideoTime * 1000L;
    }

    public static class Build {
        /**
         * build returns this same object each time, so setter calls made after build still change
         * a config already handed out.
         */
        private final GalleryConfig mConfig = new GalleryConfig();

        public Build setAnimation(int enterAnim, int exitAnim) {
            mConfig.enterAnim = enterAnim;
            mConfig.exitAnim = exitAnim;
            return this;
        }

        public Build setLimitPickPhoto(int limit) {
            mConfig.limitPickPhoto = limit;
            return this;
        }

        public Build setSinglePhoto(boolean singlePhoto) {
            mConfig.singlePhoto = singlePhoto;
            return this;
        }

        public Build setHasOriginalPic(boolean hasOriginalPic) {
            mConfig.hasOriginalPic = hasOriginalPic;
            return this;
        }

        public Build setHasVideo(boolean hasVideo) {
            mConfig.hasVideo = hasVideo;
            return this;
        }

        public Build setMaxVideoTime(int seconds) {
            mConfig.maxVideoTime = seconds;
            return this;
        }

        public Build setMaxImageSize(long bytes) {
            mConfig.maxImageSize = bytes;
            return this;
        }

        public Build setFilterMimeTypes(String[] mimeTypes) {
            mConfig.filterMimeTypes = mimeTypes;
            return this;
        }

        public GalleryConfig build() {
            return mConfig;
        }
    }
}
