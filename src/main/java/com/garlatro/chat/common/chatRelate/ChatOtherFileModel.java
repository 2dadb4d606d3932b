package com.garlatro.chat.common.chatRelate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.body.CommonBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Files of other types (archives, packages) on the device for the file picker, found through the
 * media store by suffix, and the cache of the last list (as ChatDocFileModel does for documents).
 */
public class ChatOtherFileModel {

    /** Files whose path ends with one of the suffixes, newest first; empty when none. */
    public Observable<List<CommonBody.FileBody>> getFiles(Context context, final String... suffixes) {
        return Observable.just(context).map(new Func1<Context, List<CommonBody.FileBody>>() {
            @Override
            public List<CommonBody.FileBody> call(Context c) {
                StringBuilder selection = new StringBuilder();
                String[] args = new String[suffixes.length];
                for (int i = 0; i < suffixes.length; i++) {
                    if (i != 0) {
                        selection.append(" or ");
                    }
                    selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
                    args[i] = "%" + suffixes[i];
                }
                return query(c, MediaStore.Files.getContentUri("external"), selection.toString(), args);
            }
        });
    }

    /** Reads the list saved by saveCachedFiles; null when there is none. */
    public Observable<List<CommonBody.FileBody>> getCachedFiles(final String filePath) {
        return Observable.just(filePath).map(new Func1<String, List<CommonBody.FileBody>>() {
            @Override
            public List<CommonBody.FileBody> call(String path) {
                File file = new File(path);
                if (!file.exists()) {
                    return null;
                }
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    CommonBody.FileBody[] files = (CommonBody.FileBody[]) in.readObject();
                    return files == null || files.length == 0 ? null : Arrays.asList(files);
                } catch (IOException | ClassNotFoundException | ClassCastException e) {
                    return null;
                }
            }
        });
    }

    /** Saves the list for the next opening; an empty list leaves the old cache. */
    public void saveCachedFiles(List<CommonBody.FileBody> files, String filePath) throws IOException {
        if (files == null || files.isEmpty()) {
            return;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            throw new IOException("cannot create " + file.getParent());
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(files.toArray(new CommonBody.FileBody[0]));
        }
    }

    /** Rows of the media store with a non-empty file, as file bodies (name, path, size, mime type). */
    List<CommonBody.FileBody> query(Context context, Uri uri, String selection, String[] args) {
        List<CommonBody.FileBody> files = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        Cursor cursor = resolver.query(uri, projection, selection, args,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return files;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                long size = cursor.getLong(1);
                if (TextUtils.isEmpty(path) || size <= 0 || path.endsWith("/")) {
                    continue;
                }
                CommonBody.FileBody body = new CommonBody.FileBody();
                String name = path.substring(path.lastIndexOf('/') + 1);
                body.setDesc(name);
                body.setLocalPath(path);
                body.setSize(size);
                ChatUtils.setFileFormat(body, name);
                files.add(body);
            }
        } finally {
            cursor.close();
        }
        return files;
    }
}
