/*
 * Unpacks zip archives into emoji folders. upZipFile copies the top-level entries of a zip on disk
 * into a target folder, and logs then rethrows any I/O error to its caller. upDefaultEmoji
 * extracts the bundled asset 0.zip under EmojiConstants.EMOJI_ZIP_PATH and only logs failures.
 * Both copy each entry through a fixed byte buffer and close the streams they open in finally
 * blocks.
 */
package com.garlatro.emoji.utils;

import android.text.TextUtils;

import com.garlatro.emoji.config.EmojiConstants;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.TAppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * zip解压工具
 */

public class EmojiZIPUtils {

    private static final String TAG = EmojiZIPUtils.class.getSimpleName().toString();

    /**
     * The destination folder and its missing parents are created first. Each entry is then copied
     * in 1 KB chunks until read returns 0 or less. A file that already has the entry's name is
     * overwritten, since FileOutputStream truncates it.
     */
    public static void upZipFile(File file, String folderPath) throws Exception {
        try {
            File desDir = new File(folderPath);
            if (!desDir.exists()) {
                desDir.mkdirs();
            }
            ZipFile zipFile = new ZipFile(file);
            try {
                Enumeration<?> enumeration = zipFile.entries();
                while (enumeration.hasMoreElements()) {
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        ZipEntry entry = (ZipEntry) enumeration.nextElement();
                        in = zipFile.getInputStream(entry);
                        String zipEntryName = entry.getName();
                        // entries inside sub folders are skipped
                        if (!TextUtils.isEmpty(zipEntryName) && !zipEntryName.contains(File.separator)) {
                            String outPath = folderPath + File.separator + zipEntryName;
                            File entryFile = new File(outPath);
                            if (!entryFile.exists()) {
                                File parentFile = entryFile.getParentFile();
                                if (!parentFile.exists()) {
                                    parentFile.mkdirs();
                                }
                                entryFile.createNewFile();
                            }
                            out = new FileOutputStream(entryFile);
                            int count = 0;
                            byte buffer[] = new byte[1024];
                            while ((count = in.read(buffer)) > 0) {
                                out.write(buffer, 0, count);
                            }
                        }
                    } catch (IOException e) {
                        // A read or write failure ends the whole extraction. Entries already
                        // written stay on disk, and later entries are not processed.
                        LogUtils.e(TAG, "upZipFile exception ("+e.getMessage()+") when handling file :"+file.getAbsolutePath());
                        throw e;
                    } finally {
                        // Close errors are only logged, so they cannot replace an exception
                        // already thrown by the copy.
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            LogUtils.e(TAG, "upZipFile exception ("+e.getMessage()+") when handling file :"+file.getAbsolutePath());
                        }
                    }
                }
            } finally {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "upZipFile exception ("+e.getMessage()+") when handling file :"+file.getAbsolutePath());
                }
            }
        }catch (IOException e){
            LogUtils.e(TAG, "upZipFile exception ("+e.getMessage()+") when handling file :"+file.getAbsolutePath());
            throw e;
        }
    }

    /**
     * Errors are logged and swallowed, so the caller gets no signal that extraction failed.
     * Entries are written directly under EMOJI_ZIP_PATH using their stored names. Directory
     * entries are skipped, so a nested entry can be written only if its folder already exists,
     * like the "0" folder made here.
     */
    public static void upDefaultEmoji(){
        FileOutputStream fos = null;
        ZipInputStream zipInput = null;
        try {
            File file = new File(EmojiConstants.EMOJI_ZIP_PATH + File.separator + "0");
            if (!file.exists()) {
                file.mkdirs();
            }
            // A .nomedia file tells the Android media scanner not to index this folder's files.
            File outFile = new File(EmojiConstants.EMOJI_ZIP_PATH + File.separator + ".nomedia");
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            InputStream inputStream = TAppManager.getContext().getAssets().open("0.zip");
            zipInput = new ZipInputStream(inputStream);
            ZipEntry entry = null;
            // The copy buffer holds 10 * 1024 = 10240 bytes. Here read returns -1 at the end of
            // the current entry, not at the end of the archive.
            byte[] bytes = new byte[10 * 1024];
            int len;
            while ((entry = zipInput.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                fos = new FileOutputStream(EmojiConstants.EMOJI_ZIP_PATH + File.separator + entry.getName());
                while ((len = zipInput.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                }
                fos.close();
                // Clearing fos after closing it stops the finally block from closing the same
                // stream again.
                fos = null;
                zipInput.closeEntry();
            }
            zipInput.close();
        } catch (IOException e) {
            LogUtils.e("EmojiZIPUtils", "upDefaultEmoji is failed:"+e.getMessage());
        }finally {
            try {
                if(fos != null){
                     fos.close();
                }
                if(zipInput != null){
                    zipInput.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
