/*
 * Scans the device media store for document files by path suffix, groups them by type into
 * FileDocListBean lists, and also finds the path of the newest recently added image. getDocFiles
 * and getRecentPic each wrap one content-resolver query in an Observable that runs only when
 * subscribed. getDocFiles also writes its result to the file at filePath through
 * saveCachedDocFiles, and getCachedDocFiles reads that file back as a serialized FileDocListBean
 * array, so both must be given the same path for the cache to round-trip. When the cursor is null
 * or reading rows throws, the query methods emit null instead of an error.
 */
package com.garlatro.chat.common.chatRelate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garlatro.base.config.CommonConfig;
import com.garlatro.bean.FileDocListBean;
import com.garlatro.service.body.CommonBody;
import com.syvero.toongine.utils.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

public class ChatDocFileModel {
    /**
     * Path fragment; any row whose path contains it is left out of the document scan, so files
     * under that folder never appear in the groups.
     */
    private String APP_CACHE_FILE = "com.syvero.garlatro.enterprise/cache/share/";

    /**
     * Queries for files whose path ends with any value in docMimeTypes, since each value is
     * matched as a path suffix, skips zero-size rows, and groups the rest into one FileDocListBean
     * per format. Paths in selectedCachedFilePath come back with FILE_SELECTED status, all others
     * with FILE_UNSELECTED.
     */
    public Observable<List<FileDocListBean>> getDocFiles(Context context, final String filePath,
                                                         final Set<String> selectedCachedFilePath, final String... docMimeTypes) {
        // No suffixes means no query: the Observable completes without emitting anything, and the
        // cache file is left as it was.
        if (docMimeTypes == null || docMimeTypes.length == 0) {
            return Observable.empty();
        }
        // Nothing below runs until subscription, and no scheduler is set here, so the query runs
        // on whatever thread the caller subscribes or schedules on.
        return Observable.just(context)
                .map(new Func1<Context, List<FileDocListBean>>() {
                    @Override
                    public List<FileDocListBean> call(Context c) {
                        Uri uri = MediaStore.Files.getContentUri("external");
                        ContentResolver contentResolver = c.getContentResolver();
                        String[] projection = {
                                MediaStore.Files.FileColumns.DATA,
                                MediaStore.Files.FileColumns.DATE_MODIFIED,
                                MediaStore.Files.FileColumns.SIZE
                        };
                        StringBuilder selection = new StringBuilder();
                        // 文件后缀作为查询参数传入，避免拼接进SQL
                        String[] selectionArgs = new String[docMimeTypes.length];
                        // One LIKE test per suffix, joined by or; for {".pdf", ".doc"} the
                        // selection holds two placeholders and the args are "%.pdf" and "%.doc",
                        // so only the end of the path is matched.
                        for (int i = 0; i < docMimeTypes.length; i++) {
                            if (i != 0) {
                                selection.append(" or ");
                            }
                            selection.append(MediaStore.Files.FileColumns.DATA).append(" ").append("LIKE").append(" ?");
                            selectionArgs[i] = "%" + docMimeTypes[i];
                        }
                        // Newest modification first; this order carries into every group, because
                        // rows are appended to the groups as they are read.
                        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC ";
                        Cursor cursor = contentResolver.query(uri, projection, selection.toString(), selectionArgs, sortOrder);
                        // A null cursor emits null, not an empty list, so subscribers have to
                        // handle both.
                        if (cursor == null) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            return null;
                        }
                        List<FileDocListBean> list = null;
                        try {
                            list = new ArrayList<>();
                            List<CommonBody.FileBody> listCP = new ArrayList<>();
                            List<CommonBody.FileBody> listPDF = new ArrayList<>();
                            List<CommonBody.FileBody> listDoc = new ArrayList<>();
                            List<CommonBody.FileBody> listXls = new ArrayList<>();
                            List<CommonBody.FileBody> listPPT = new ArrayList<>();
                            List<CommonBody.FileBody> listPages = new ArrayList<>();
                            List<CommonBody.FileBody> listNumbers = new ArrayList<>();
                            List<CommonBody.FileBody> listKey = new ArrayList<>();
                            List<CommonBody.FileBody> listTxt = new ArrayList<>();
                            // Collects bodies whose path is in selectedCachedFilePath; their
                            // status is switched to FILE_SELECTED only after the cache has been
                            // written.
                            List<CommonBody.FileBody> listSelect = new ArrayList<>();
                            while (cursor.moveToNext()) {
                                // Column 2 is SIZE; rows reporting zero are dropped, though the
                                // size stored below is re-read from the file itself.
                                if (cursor.getLong(2) > 0) {
                                    CommonBody.FileBody fileBody = new CommonBody.FileBody();
                                    String path = cursor.getString((0));
                                    boolean isOutCache = false;
                                    // A null or empty path leaves isOutCache false, so such rows
                                    // are skipped before the substring work below.
                                    if (!TextUtils.isEmpty(path)) {
                                        isOutCache = !path.contains(APP_CACHE_FILE);
                                    }
                                    if (isOutCache) {
                                        // Example: "/sdcard/Download/a.pdf" gives index 17 and the
                                        // name "a.pdf"; a path ending in "/" gives an index equal
                                        // to the length and is skipped.
                                        int index = path.lastIndexOf("/") + 1;
                                        if (index != -1 && index < path.length()) {
                                            String docName = path.substring(index, path.length());
                                            fileBody.setDesc(docName);
                                            fileBody.setLocalPath(path);
                                            //设置是否已经选中的文档
                                            if (selectedCachedFilePath != null && selectedCachedFilePath.size() > 0) {
                                                if (selectedCachedFilePath.contains(path)) {
                                                    listSelect.add(fileBody);
                                                }
                                            }
                                            fileBody.setStatus(ChatChooseFileFragment.FILE_UNSELECTED);
                                            // Column 1 is the media store's DATE_MODIFIED, which
                                            // is in seconds, not milliseconds.
                                            fileBody.setCreateTime(cursor.getLong(1));
                                            // Size comes from the file on disk; File.length()
                                            // returns 0 if the file has gone since it was indexed.
                                            fileBody.setSize(new File(fileBody.getLocalPath()).length());
                                            // SQLite LIKE ignores ASCII case, so the name is
                                            // lower-cased before these endsWith checks and a
                                            // "B.PDF" row falls into the pdf group.
                                            String lowerName = docName.toLowerCase(Locale.ROOT);
                                            // A name ending in none of the suffixes tested here
                                            // joins no group, even though the query matched it,
                                            // for example when docMimeTypes holds a suffix not
                                            // listed in this chain.
                                            if (lowerName.endsWith(".doc") || lowerName.endsWith(".docx")) {
                                                fileBody.setFormat("application/msword");
                                                listDoc.add(fileBody);
                                            } else if (lowerName.endsWith(".txt")) {
                                                fileBody.setFormat("text/plain");
                                                listTxt.add(fileBody);
                                            } else if (lowerName.endsWith(".xls") || lowerName.endsWith(".xlsx")) {
                                                fileBody.setFormat("application/vnd.ms-excel");
                                                listXls.add(fileBody);
                                            } else if (lowerName.endsWith(".pdf")) {
                                                fileBody.setFormat("application/pdf");
                                                listPDF.add(fileBody);
                                            } else if (lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx")) {
                                                fileBody.setFormat("application/vnd.ms-powerpoint");
                                                listPPT.add(fileBody);
                                            } else if (lowerName.endsWith(".pages")) {
                                                fileBody.setFormat("application/x-iwork-pages-sffpages");
                                                listPages.add(fileBody);
                                            } else if (lowerName.endsWith(".numbers")) {
                                                fileBody.setFormat("application/x-iwork-numbers-sffnumbers");
                                                listNumbers.add(fileBody);
                                            } else if (lowerName.endsWith(".key")) {
                                                fileBody.setFormat("application/x-iwork-keynote-sffkey");
                                                listKey.add(fileBody);
                                            } else if (lowerName.endsWith(".cp")) {
                                                fileBody.setFormat("text/cp");
                                                listCP.add(fileBody);
                                            }
                                        }
                                    }
                                }
                            }
                            // Groups are added in a fixed order: cp, pdf, word, excel, powerpoint,
                            // pages, numbers, keynote, then text. Empty groups are left out, so
                            // the result can be an empty list.
                            if (listCP.size() > 0) {
                                FileDocListBean fileDocBean = new FileDocListBean("text/cp", listCP);
                                list.add(fileDocBean);
                            }
                            if(listPDF.size() > 0) {
                                FileDocListBean fileDocBean = new FileDocListBean("application/pdf", listPDF);
                                list.add(fileDocBean);
                            }
                            if(listDoc.size() > 0) {
                                FileDocListBean fileDocBean = new FileDocListBean("application/msword",listDoc);
                                list.add(fileDocBean);
                            }
                            if(listXls.size() > 0) {
                                FileDocListBean fileDocBean = new FileDocListBean("application/vnd.ms-excel", listXls);
                                list.add(fileDocBean);
                            }
                            if(listPPT.size() > 0) {
                                FileDocListBean fileDocBean = new FileDocListBean("application/vnd.ms-powerpoint", listPPT);
                                list.add(fileDocBean);
                            }
                            if(listPages.size() > 0) {
                                FileDocListBean fileDocBean = new FileDocListBean("application/x-iwork-pages-sffpages", listPages);
                                list.add(fileDocBean);
                            }
                            if(listNumbers.size() > 0) {
                                FileDocListBean fileDocBean = new FileDocListBean("application/x-iwork-numbers-sffnumbers", listNumbers);
                                list.add(fileDocBean);
                            }
                            if(listKey.size() > 0) {
                                FileDocListBean fileDocBean = new FileDocListBean("application/x-iwork-keynote-sffkey", listKey);
                                list.add(fileDocBean);
                            }
                            if(listTxt.size() > 0) {
                                FileDocListBean fileDocBean = new FileDocListBean("text/plain", listTxt);
                                list.add(fileDocBean);
                            }
                            //保存列表到缓存文件
                            saveCachedDocFiles(list, filePath);
                            //设置已经选择文档的状态
                            for (CommonBody.FileBody fileBody : listSelect) {
                                fileBody.setStatus(ChatChooseFileFragment.FILE_SELECTED);
                            }
                        } catch (Exception e) {
                            // Any exception while reading rows emits null instead of the partial
                            // groups; the finally block still closes the cursor.
                            LogUtils.e("ChatDocFileModel", e, "get doc files failed!");
                            return null;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        return list;
                    }
                });
    }

    /**
     * Reads back the array that saveCachedDocFiles wrote at filePath and emits it as a list. It
     * emits null when the file is missing, holds an empty array, or cannot be read or
     * deserialized. The list from Arrays.asList has a fixed size, so callers cannot add or remove
     * entries.
     */
    public Observable<List<FileDocListBean>> getCachedDocFiles(final String filePath) {
        return Observable.just(filePath)
                .map(new Func1<String, List<FileDocListBean>>() {
                    @Override
                    public List<FileDocListBean> call(String docSD) {
                        File docFile = new File(docSD);
                        List<FileDocListBean> listDocFiles = null;
                        if (docFile.exists()) {
                            FileInputStream fis = null;
                            ObjectInputStream ois = null;
                            try {
                                fis = new FileInputStream(docFile);
                                ois = new ObjectInputStream(fis);
                                // The cast matches saveCachedDocFiles, which writes a single
                                // FileDocListBean[] object.
                                FileDocListBean[] list = (FileDocListBean[]) ois.readObject();
                                if (list != null && list.length > 0) {
                                    listDocFiles = Arrays.asList(list);
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Closing the object stream also closes fis, so the second close
                                // has no further effect; failures while closing are ignored.
                                try {
                                    if (ois != null) {
                                        ois.close();
                                    }
                                    if (fis != null) {
                                        fis.close();
                                    }
                                } catch (IOException e) {
                                }
                            }
                            return listDocFiles;
                        } else {
                            return null;
                        }
                    }
                });
    }

    /**
     * Serializes list as a single array to filePath, replacing the file's contents. A null or
     * empty list writes nothing, so the previous cache survives. Every I/O failure is swallowed,
     * so getDocFiles still returns its result when the cache cannot be written.
     */
    private void saveCachedDocFiles(List<FileDocListBean> list, String filePath) {
        if (list != null && list.size() > 0) {
            // Creates the CommonConfig cache directory first. If filePath's parent is some other
            // missing directory, createNewFile throws and the method returns without saving.
            File fileApp = new File(CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE);
            if (!fileApp.exists()) {
                fileApp.mkdirs();
            }
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            File fileDoc = new File(filePath);
            if (!fileDoc.exists()) {
                try {
                    fileDoc.createNewFile();
                } catch (IOException e) {
                    return;
                }
            }
            try {
                fos = new FileOutputStream(fileDoc);
                oos = new ObjectOutputStream(fos);
                // An array is written, not the List, and getCachedDocFiles casts back to
                // FileDocListBean[], so both sides must change together.
                FileDocListBean[] ver = new FileDocListBean[list.size()];
                list.toArray(ver);
                oos.writeObject(ver);
            } catch (IOException e) {
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Emits the path of the newest image added within the last timeOut seconds, or null if there
     * is none. DATE_ADDED is in seconds, so the current time is divided by 1000; with a clock of
     * 1,000,000 ms and a timeOut of 30, the lower bound is 1000 - 30 = 970.
     */
    public Observable<String> getRecentPic(Context context, final int timeOut) {
        return Observable.just(context)
                .map(new Func1<Context, String>() {
                    @Override
                    public String call(Context c) {
                        Uri uri = MediaStore.Images.Media.getContentUri("external");
                        ContentResolver contentResolver = c.getContentResolver();
                        String[] projection = {
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DATE_ADDED
                        };
                        StringBuilder selection = new StringBuilder();
                        //选择1个最新日期
                        selection.append(MediaStore.Images.Media.DATE_ADDED).append(" >= ")
                                .append((System.currentTimeMillis() / 1000) - timeOut);
                        // Newest first; only the first row is read below.
                        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC ";
                        // The bound is written into the selection as a number, so no selection
                        // args are passed.
                        Cursor cursor = contentResolver.query(uri, projection, selection.toString(), null, sortOrder);
                        if (cursor == null) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            return null;
                        }
                        String path = null;
                        try {
                            // Only the first, newest row is read; an empty cursor leaves path
                            // null.
                            if (cursor.moveToFirst()) {
                                path = cursor.getString(0);
                            }
                        } catch (Exception e) {
                            LogUtils.e("ChatDocFileModel", e, "get recent pic failed!");
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        return path;
                    }
                });
    }
}
