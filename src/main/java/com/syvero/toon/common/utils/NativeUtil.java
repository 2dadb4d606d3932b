/*
 * compressPaths runs the whole batch on TaskDispatcher, writing each result into the cache folder
 * "native_compress". It then posts the finished list once to the main thread through a Handler on
 * the main looper. The listener is called only after every path has been tried.
 */
package com.syvero.toon.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.utils.luban.LuBan;
import com.syvero.tutils.TAppManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses photos (as LuBan does) off the main thread; the listener hears on the main thread with
 * one entry per photo, in order. A photo that cannot be compressed keeps its own path.
 */
public class NativeUtil {

    public interface onCompressListListener {
        void compressed(List<CompressEntity> compressEntities);
    }

    public static class CompressEntity {
        public String originalPath;
        public String compressedPath;

        public String getCompressedPath() {
            return compressedPath;
        }
    }

    public static void compressPaths(final List<String> paths, final onCompressListListener listener) {
        // Bound to the main looper, so results reach the main thread whichever thread calls
        // compressPaths.
        final Handler main = new Handler(Looper.getMainLooper());
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                final List<CompressEntity> entities = new ArrayList<>();
                File cacheDir = new File(TAppManager.getContext().getCacheDir(), "native_compress");
                for (String path : paths) {
                    CompressEntity entity = new CompressEntity();
                    entity.originalPath = path;
                    try {
                        entity.compressedPath = LuBan.compressByPath(path, cacheDir).compress().getAbsolutePath();
                    } catch (IOException | RuntimeException e) {
                        entity.compressedPath = path;
                    }
                    entities.add(entity);
                }
                // One post per call; an empty paths list still reaches the listener, as an empty
                // list.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.compressed(entities);
                    }
                });
            }
        });
    }
}
