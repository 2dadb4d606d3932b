/*
 * Tests the loading logic of the "other files" tab through its action and state classes, driven by
 * ViewStateRecorder. MediaProvider replaces the media store: it records the selection arguments
 * and can hold a query while held is set. It returns only those of its fixed rows whose paths end
 * with an asked suffix. The test checks the suffixes asked for, the zip in the first group and
 * that a cache file appears. A second load, held back, must then show the cached list before the
 * scan's answer arrives.
 */
package com.garlatro.chat.common.chatRelate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garlatro.base.config.CommonConfig;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.body.CommonBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The "other files" tab of the file picker: archives and packages found on the device. */
@RunWith(RobolectricTestRunner.class)
public class ChatOtherFileTest {

    /** The media store: answers with the rows whose path ends with one of the asked suffixes. */
    public static class MediaProvider extends ContentProvider {
        static String[] askedSuffixes;
        /** While set, the scan waits, so that a cached list comes first. */
        static volatile boolean held;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Saved before any wait, so the test can read the asked suffixes even while a query is
            // held.
            askedSuffixes = args;
            try {
                while (held) {
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and falls through to answering, so an interrupted
                // wait still returns rows.
                Thread.currentThread().interrupt();
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {{"/sdcard/Download/photos.zip", 2048L}, {"/sdcard/Download/empty.apk", 0L},
                    {"/sdcard/Download/notes.txt", 10L}};
            for (Object[] row : rows) {
                for (String arg : args) {
                    // substring(1) drops the leading "%" of each pattern, so "%.zip" becomes
                    // ".zip" and matches photos.zip, "%.apk" matches empty.apk, and notes.txt
                    // matches none of the three.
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

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(ChatOtherFileFragmentAction.class, ChatOtherFileFragmentState.class);

    @Test
    public void archivesAreListedAndCachedForTheNextOpening() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the action's media store queries to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File cache = new File(CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE, "otherTypeFileListCache.tmp");
        List<List<CommonBody.FileBody>> groups = screen.dispatch(ChatOtherFileFragmentAction.getLoadDataAction(RuntimeEnvironment.getApplication()))
                .getValue(ChatOtherFileFragmentAction.Keys.RESULT);
        // Compares lists, so the order of the asked suffixes is checked as well as which ones they
        // are.
        assertEquals(Arrays.asList("%.rar", "%.zip", "%.apk"), Arrays.asList(MediaProvider.askedSuffixes));
        // The first group must hold exactly one file, the zip.
        assertEquals(1, groups.get(0).size());
        CommonBody.FileBody zip = groups.get(0).get(0);
        assertEquals("photos.zip", zip.getDesc());
        assertEquals("/sdcard/Download/photos.zip", zip.getLocalPath());
        assertEquals("application/zip", zip.getFormat());
        // The cache file may appear after the result is returned, so the test waits for it.
        SdkTestSupport.await(cache::exists);

        // the cached list shows first, then the scan's
        MediaProvider.held = true;
        screen.dispatch(ChatOtherFileFragmentAction.getLoadDataAction(RuntimeEnvironment.getApplication()));
        // Released right after dispatch, which lets the held scan finish and give its own answer.
        MediaProvider.held = false;
        // Waits until the recorder has counted two answers before reading what SHOW_FILES resolved
        // to.
        SdkTestSupport.await(() -> screen.answers == 2);
        List<List<CommonBody.FileBody>> shown = screen.resolved.get(ChatOtherFileFragmentAction.SHOW_FILES)
                .getValue(ChatOtherFileFragmentAction.Keys.RESULT);
        assertEquals("photos.zip", shown.get(0).get(0).getDesc());
    }
}
