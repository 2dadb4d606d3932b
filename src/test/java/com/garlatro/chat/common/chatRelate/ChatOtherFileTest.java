package com.garlatro.chat.common.chatRelate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.garlatro.base.config.CommonConfig;
import com.garlatro.service.body.CommonBody;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "other files" tab of the file picker: archives and packages found on the device. */
@RunWith(RobolectricTestRunner.class)
public class ChatOtherFileTest {

    /** The media store: answers with the rows whose path ends with one of the asked suffixes. */
    public static class MediaProvider extends ContentProvider {
        static String[] askedSuffixes;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            askedSuffixes = args;
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {{"/sdcard/Download/photos.zip", 2048L}, {"/sdcard/Download/empty.apk", 0L},
                    {"/sdcard/Download/notes.txt", 10L}};
            for (Object[] row : rows) {
                for (String arg : args) {
                    if (((String) row[0]).endsWith(arg.substring(1))) {
                        cursor.addRow(row);
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static class Screen implements Promise {
        final List<LightBundle> shown = new ArrayList<>();

        @Override
        public void resolve(String action, LightBundle bundle) {
            if (ChatOtherFileFragmentAction.SHOW_FILES.equals(action)) {
                shown.add(bundle);
            }
        }

        @Override
        public void reject(String action, int code, String message) {
        }
    }

    @Test
    public void archivesAreListedAndCachedForTheNextOpening() throws InterruptedException {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(ChatOtherFileFragmentAction.class, ChatOtherFileFragmentState.class, screen);
        File cache = new File(CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE, "otherTypeFileListCache.tmp");
        try {
            ActionDispatcher.getInstance().dispatch(ChatOtherFileFragmentAction.getLoadDataAction(RuntimeEnvironment.getApplication()));
            for (int i = 0; i < 500 && (screen.shown.isEmpty() || !cache.exists()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Arrays.asList("%.rar", "%.zip", "%.apk"), Arrays.asList(MediaProvider.askedSuffixes));
            List<List<CommonBody.FileBody>> groups = screen.shown.get(0).getValue(ChatOtherFileFragmentAction.Keys.RESULT);
            assertEquals(1, groups.get(0).size());
            CommonBody.FileBody zip = groups.get(0).get(0);
            assertEquals("photos.zip", zip.getDesc());
            assertEquals("/sdcard/Download/photos.zip", zip.getLocalPath());
            assertEquals("application/zip", zip.getFormat());
            assertTrue(cache.exists());

            screen.shown.clear();
            ActionDispatcher.getInstance().dispatch(ChatOtherFileFragmentAction.getLoadDataAction(RuntimeEnvironment.getApplication()));
            for (int i = 0; i < 500 && screen.shown.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(2, screen.shown.size());
            for (LightBundle bundle : screen.shown) {
                List<List<CommonBody.FileBody>> shown = bundle.getValue(ChatOtherFileFragmentAction.Keys.RESULT);
                assertEquals("photos.zip", shown.get(0).get(0).getDesc());
            }
        } finally {
            ActionDispatcher.getInstance().unBind(ChatOtherFileFragmentAction.class, screen);
        }
    }
}
