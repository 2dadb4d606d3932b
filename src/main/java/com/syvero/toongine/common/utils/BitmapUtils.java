package com.syvero.toongine.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.syvero.toongine.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Bitmaps of resources and pictures as Base64 for the pages.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /** The drawable resource as a bitmap (a drawable that is no picture is drawn at its size). */
    public static Bitmap getBitmap(Resources resources, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = resources.getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The picture at path for a page: {"base64": its bytes in Base64, "path": path,
     * "originalPath": the picture it was made from}; null when it cannot be read.
     */
    public static JSONObject getBase64FromPath(String path, String originalPath) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            JSONObject object = new JSONObject();
            object.put("base64", Base64.encodeToString(data, Base64.NO_WRAP));
            object.put("path", path);
            object.put("originalPath", originalPath);
            return object;
        } catch (IOException | JSONException e) {
            LogUtils.e(TAG, "cannot read " + path, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
