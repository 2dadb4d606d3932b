/*
 * Shrinks an image file into a new JPEG. compress reads the size first, decodes at a power-of-two
 * sample, scales down to the gear's longest side and writes the result to the cache folder.
 * compressSingle runs that same work through TaskDispatcher and reports back on the main looper.
 * Call putGear before compressing, since maxSide and quality read the gear only when they run.
 */
package com.syvero.toongine.utils.luban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tutils.TAppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses a photo into a JPEG in the cache folder, off the main thread; the listener hears on the
 * main thread. The gear sets the longest side kept: 1 keeps 1920 px at quality 85, each higher gear
 * keeps less (gear 4: 1280 px at quality 60).
 */
public class LuBan {

    public interface OnCompressListener {
        void onStart();

        void onSuccess(File file);

        void onError(Throwable e);
    }

    private final String mPath;
    private final File mCacheDir;
    /**
     * The default gear 3 keeps a 1494 px longest side at quality 69.
     */
    private int mGear = 3;

    private LuBan(String path, File cacheDir) {
        mPath = path;
        mCacheDir = cacheDir;
    }

    public static LuBan compressByPath(String path, File cacheDir) {
        return new LuBan(path, cacheDir);
    }

    /** cacheDir is a folder path, or the name of a folder in the app's cache. */
    public static LuBan compressByPath(String path, String cacheDir) {
        File dir = new File(cacheDir);
        return new LuBan(path, dir.isAbsolute() ? dir : new File(TAppManager.getContext().getCacheDir(), cacheDir));
    }

    public LuBan putGear(int gear) {
        // Clamped to 1..4, so putGear(0) gives gear 1 and putGear(9) gives gear 4.
        mGear = Math.max(1, Math.min(4, gear));
        return this;
    }

    int maxSide() {
        // Integer math multiplies before dividing: gears 1 to 4 give 1920, 1707, 1494 and 1280 px,
        // and quality below steps the same way to 85, 77, 69 and 60.
        return 1920 - (mGear - 1) * 640 / 3;
    }

    int quality() {
        return 85 - (mGear - 1) * 25 / 3;
    }

    /** Compresses now, in this thread, and returns the new file. */
    public File compress() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the size, without loading pixels; a file that can't be decoded leaves both
        // sizes at zero or below.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + mPath);
        }
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample while the decoded side would still reach maxSide, so the decode never
        // drops below it: a 4000 px side at gear 3 stops at 2 and decodes to about 2000 px.
        while (longest / (options.inSampleSize * 2) >= maxSide()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + mPath);
        }
        // The last shrink brings the longest side down to exactly maxSide, so 2000 px gives a
        // scale of 0.747; an image already smaller gets scale 1 and keeps its size.
        float scale = Math.min(1f, maxSide() / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        // The millisecond stamp keeps runs in different milliseconds apart; photo.png becomes
        // luban_<millis>_photo.png.jpg.
        File out = new File(mCacheDir, "luban_" + System.currentTimeMillis() + "_" + new File(mPath).getName() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality(), stream);
        } finally {
            // Runs even if writing throws, so the stream is closed and the bitmap freed either
            // way.
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    public void compressSingle(final OnCompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Called at once on the caller's thread, before the work is handed off.
        listener.onStart();
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = compress();
                    // Both outcomes are posted to the Handler made above, so onSuccess and onError
                    // run on the main thread whatever thread did the work.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }
}
