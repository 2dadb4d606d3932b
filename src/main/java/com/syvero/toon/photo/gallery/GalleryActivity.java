/*
 * Opens the system content picker once, then turns each returned uri into a MediaInfo by copying
 * its bytes into a fresh folder under the cache, reading size and dimensions, and checking the
 * item with GalleryConfig.accepts. Items are read in picker order until the limit is reached;
 * items that fail to copy or are rejected are skipped, and a rejected item's copy is deleted. An
 * OK result carries two parallel lists: the MediaInfo objects and their absolute paths.
 */
package com.syvero.toon.photo.gallery;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.syvero.toon.photo.gallery.entity.MediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures (and videos) with the system's picker and answers with the picked items as
 * MediaInfo under "MEDIA_INFO" (and their paths under "PHOTOS"), copied into the app's cache so
 * that each has a file. Items the
 * config does not allow are left out, and at most its limit are kept.
 */
public class GalleryActivity extends Activity {

    public static final String EXTRA_CONFIG = "GALLERY_CONFIG";
    public static final String EXTRA_MEDIA_INFO = "MEDIA_INFO";
    /** The picked files' paths, for the openers of toon://photoProvider. */
    public static final String EXTRA_PHOTOS = "PHOTOS";
    /**
     * Only results with this request code are handled; others are passed to super and ignored.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * Read from the intent in onCreate, or a default config when the caller passed none, so it is
     * not null once onCreate has run.
     */
    private GalleryConfig mConfig;

    public static void openActivity(Activity activity, GalleryConfig config, int requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
        // enterAnim 0 keeps the default transition, and a null config also keeps it.
        if (config != null && config.enterAnim != 0) {
            activity.overridePendingTransition(config.enterAnim, config.exitAnim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (GalleryConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (mConfig == null) {
            mConfig = new GalleryConfig.Build().build();
        }
        // After recreation the picker request is still outstanding, so it is not sent twice;
        // mConfig is still re-read above on every creation.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // With video allowed the type is opened wide and EXTRA_MIME_TYPES narrows it back to
            // pictures and videos.
            pick.setType(mConfig.hasVideo ? "*/*" : "image/*");
            if (mConfig.hasVideo) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            // Multiple selection is offered only when more than one item may be kept:
            // limitPickPhoto 9 without singlePhoto allows it, limitPickPhoto 1 does not. The
            // picker can still return more than the limit, which the loop below trims.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !mConfig.singlePhoto && mConfig.limitPickPhoto > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // A multi-select answer arrives as ClipData; a single pick may come only through getData.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // singlePhoto wins over the limit, and a limit of 0 or less is raised to 1; e.g.
        // limitPickPhoto 0 keeps one item, limitPickPhoto 3 keeps three.
        int limit = mConfig.singlePhoto ? 1 : Math.max(1, mConfig.limitPickPhoto);
        ArrayList<MediaInfo> picked = new ArrayList<>();
        for (Uri uri : uris) {
            // Only accepted items count, so rejected ones don't use up the limit: with a limit of
            // 2 and picks A (rejected), B, C, D, the result is B and C.
            if (picked.size() >= limit) {
                break;
            }
            MediaInfo info = read(uri);
            if (info != null) {
                picked.add(info);
            }
        }
        // When nothing was accepted this still answers RESULT_OK, with both lists empty.
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_MEDIA_INFO, picked);
        ArrayList<String> paths = new ArrayList<>();
        for (MediaInfo info : picked) {
            paths.add(info.getPath());
        }
        result.putStringArrayListExtra(EXTRA_PHOTOS, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    /** The item as a MediaInfo with a file in the cache, or null when the config leaves it out. */
    private MediaInfo read(Uri uri) {
        ContentResolver resolver = getContentResolver();
        // May be null, in which case accepts rejects the item after the copy.
        String mimeType = resolver.getType(uri);
        String name = null;
        long size = -1;
        Cursor cursor = null;
        try {
            // Name and size come from the provider's openable columns when it has them; a failed
            // query is ignored and the fallbacks below apply.
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
                // -1 marks an unknown size, replaced below by the copied file's length.
                size = cursor.isNull(1) ? -1 : cursor.getLong(1);
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            // Falls back to the final part of the uri's last segment, or to "media" when the uri
            // has no path.
            name = uri.getLastPathSegment() == null ? "media" : new File(uri.getLastPathSegment()).getName();
        }
        File file = copy(uri, name);
        if (file == null) {
            return null;
        }
        MediaInfo info = new MediaInfo();
        info.setPath(file.getAbsolutePath());
        info.setMimeType(mimeType);
        info.setSize(size >= 0 ? size : file.length());
        info.setTitle(name);
        long duration = 0;
        // Videos take width, height, rotation and duration in milliseconds from their metadata; a
        // missing or unreadable value parses as 0, and a failing retriever leaves all of them 0.
        if (mimeType != null && mimeType.startsWith("video")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                info.setWidth(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                info.setHeight(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                info.setRotation(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
                duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                }
            }
        } else {
            // Pictures are only measured: inJustDecodeBounds fills outWidth and outHeight without
            // decoding the pixels.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            info.setWidth(bounds.outWidth);
            info.setHeight(bounds.outHeight);
        }
        // Checked only after the copy, since the size fallback and the duration need the file; the
        // rejected copy is deleted so it does not stay in the cache.
        if (!mConfig.accepts(mimeType, info.getSize(), duration)) {
            file.delete();
            return null;
        }
        return info;
    }

    private static int parse(String value) {
        try {
            // Null, blank or non-numeric metadata gives 0 instead of throwing.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private File copy(Uri uri, String name) {
        // A new folder per copy, named by System.nanoTime, keeps two picks with the same display
        // name from overwriting each other; mkdirs returns false for an existing folder, hence the
        // isDirectory check.
        File dir = new File(getCacheDir(), "gallery/" + System.nanoTime());
        if (!dir.mkdirs() && !dir.isDirectory()) {
            return null;
        }
        // getName drops any directory part of the display name, so the copy is written inside dir.
        File out = new File(dir, new File(name).getName());
        InputStream in = null;
        OutputStream os = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            // The finally block still runs after this return and closes both streams.
            return out;
        } catch (IOException | RuntimeException e) {
            // Any I/O or provider error drops the item, since read skips a null file.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
