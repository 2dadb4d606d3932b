package com.garlatro.module.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the urls of thumbnails that the media server renders from an uploaded image or video.
 */
public final class MessageThumbUtils {

    /** Edge of an image thumbnail when no size is asked for. */
    private static final int DEFAULT_THUMB_EDGE = 200;

    private MessageThumbUtils() {
    }

    /** The url of the first frame of a video, scaled to width x height. */
    public static String buildVideoThumbUrl(String videoUrl, int width, int height) {
        if (TextUtils.isEmpty(videoUrl)) {
            return videoUrl;
        }
        return Uri.parse(videoUrl).buildUpon()
                .appendQueryParameter("frame", "0")
                .appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height))
                .build().toString();
    }

    /** The url of a thumbnail of an image. */
    public static String getImgThumbUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        return Uri.parse(imageUrl).buildUpon()
                .appendQueryParameter("w", String.valueOf(DEFAULT_THUMB_EDGE))
                .appendQueryParameter("h", String.valueOf(DEFAULT_THUMB_EDGE))
                .build().toString();
    }
}
