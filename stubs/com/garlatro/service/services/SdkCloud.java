package com.garlatro.service.services;

import com.garlatro.service.listener.FileCallback;
import com.syvero.tutils.TAppManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Part of the NativeApiServices stand-in: the media bank (file server) as a folder of this app,
 * filesDir/cdtp_cloud/<owner>/<key>. An upload copies the file there and reports progress and the
 * place it now has; a download finds it by owner and key.
 */
final class SdkCloud {

    private SdkCloud() {
    }

    static File root() {
        File dir = new File(TAppManager.getContext().getFilesDir(), "cdtp_cloud");
        dir.mkdirs();
        return dir;
    }

    private static String name(String value) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(value == null ? 0 : value.hashCode());
        }
    }

    private static File place(String owner, String key) {
        File dir = new File(root(), name(owner));
        dir.mkdirs();
        return new File(dir, name(key));
    }

    static File find(String owner, String key) {
        File file = place(owner, key);
        return file.exists() ? file : null;
    }

    /** Bytes kept for owner. */
    static long usedBy(String owner) {
        File[] files = new File(root(), name(owner)).listFiles();
        long used = 0;
        if (files != null) {
            for (File f : files) {
                used += f.length();
            }
        }
        return used;
    }

    /** Copies path to owner's key; tells callback start, progress and finish (url, id, file id). */
    static void upload(String path, String uploader, String owner, String key, FileCallback callback) {
        String id = name(path);
        call(callback, "onStart", new Class[]{String.class}, id);
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            call(callback, "onFail", new Class[]{String.class, int.class, String.class}, id, 404, "no such file");
            return;
        }
        File target = place(owner, key);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            long size = Math.max(1, source.length());
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                call(callback, "onProgress", new Class[]{int.class, String.class}, (int) (done * 100 / size), id);
            }
        } catch (IOException e) {
            call(callback, "onFail", new Class[]{String.class, int.class, String.class}, id, 500, e.getMessage());
            return;
        }
        call(callback, "onFinish", new Class[]{String.class, String.class, String.class}, target.getAbsolutePath(), id, name(key));
    }

    /** FileCallback's methods are protected; the SDK reaches them as the native side does. */
    private static void call(FileCallback callback, String method, Class<?>[] types, Object... args) {
        if (callback == null) {
            return;
        }
        try {
            Method m = FileCallback.class.getDeclaredMethod(method, types);
            m.setAccessible(true);
            m.invoke(callback, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
