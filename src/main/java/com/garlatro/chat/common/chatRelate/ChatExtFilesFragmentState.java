/*
 * Lists one directory's entries for the view. loadData takes the root File from the payload and
 * hands it to loadFiles. On an io thread, loadFiles lists the entries, orders them with sort,
 * drops hidden and zero-length ones, and turns each into a FileItem: a file gets a mime type and
 * icon, a folder gets the count of its non-hidden children. The list is stored in the payload and
 * resolved as the show-files action. Nothing is moved to another scheduler, so the resolve runs on
 * that io thread, and any failure in the chain resolves the same action with an empty list.
 */
package com.garlatro.chat.common.chatRelate;

import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatExtFilesFragmentState extends AbstractViewState {
    private static final String DOC_TYPE_CACHE_FILE_NAME = "docTypeFileListCache.tmp";

    @Action("ChatExtFilesFragmentActionLoadData")
    public void loadData(final LightBundle payload, final ActionPromise promise) {
        loadFiles((File) payload.getValue("ChatExtFilesFragmentActionkeypath"), payload, promise);
    }

    public void loadFiles(File mFilePathRoot, final LightBundle payload, final ActionPromise promise) {
        Observable.just(mFilePathRoot)
                .map(new Func1<File, File[]>() {
                    @Override
                    public File[] call(File file) {
                        // A null listing makes sort throw, and the chain then ends in onError.
                        // That happens when the root is not a directory or cannot be read, and
                        // also when the payload held no root, because listFiles is then called on
                        // null.
                        return file.listFiles();
                    }
                })
                .map(new Func1<File[], List<File>>() {
                    @Override
                    public List<File> call(File files[]) {
                        return sort(files);
                    }
                })
                .map(new Func1<List<File>, List<FileItem>>() {
                    @Override
                    public List<FileItem> call(List<File> fileList) {
                        List<FileItem> items = new ArrayList<>();
                        for (File file : fileList) {
                            if (file.getName().startsWith(".")) {//跳过隐藏文件
                                continue;
                            }
                            if (file.length() == 0) {//不显示长度为0的文件
                                continue;
                            }
                            FileItem item = new FileItem(file);
                            if (!file.isDirectory()) {
                                // The suffix is whatever follows the last dot. For "report.pdf"
                                // the dot is at index 6, so the suffix is "pdf". A name with no
                                // dot gives lastIndexOf -1, so substring(0) returns the whole name
                                // as the suffix.
                                String suffix = TextUtils.isEmpty(file.getName()) ? "" : file.getName()
                                        .substring(file.getName().lastIndexOf(".") + 1);
                                String mime = ChatUtils.getInstance().getMimeTypeBySuffix(suffix);
                                item.setMimeType(mime);
                                item.setIcon(ChatUtils.getInstance().getIconResFromMime(mime));
                            } else {//是文件夹
                                // Only direct children are counted, not deeper levels. If the
                                // folder cannot be listed the count is 0.
                                File[] files = file.listFiles();//统计文件夹下的非隐藏文件数
                                int fileLength = files == null ? 0 : files.length;
                                int count = 0;
                                for (int i = 0; i < fileLength; i++) {
                                    if (files[i].getName().startsWith(".")) {
                                        continue;
                                    }
                                    count++;
                                }
                                item.setChildCount(count);
                            }
                            items.add(item);
                        }
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<FileItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception anywhere in the chain lands here, so the view still gets a
                        // list, just an empty one.
                        payload.putValue("ChatExtFilesFragmentActionkeyResult", new ArrayList<FileItem>());
                        promise.resolve("ChatExtFilesFragmentActionshowFiles", payload);
                    }

                    @Override
                    public void onNext(List<FileItem> fileItems) {
                        // An empty result is handed on too, so the view always gets a list.
                        payload.putValue("ChatExtFilesFragmentActionkeyResult", fileItems);
                        promise.resolve("ChatExtFilesFragmentActionshowFiles", payload);
                    }
                });

    }

    private List<File> sort(File[] files) {
        // Arrays.asList wraps the array without copying it, so Collections.sort reorders the array
        // in place. The returned list is fixed-size.
        List<File> fileList = Arrays.asList(files);
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Directories always come before files. Within each kind, names are compared with
                // String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha".
                if (o1.isDirectory() && o2.isFile()) {
                    return -1;
                }
                if (o1.isFile() && o2.isDirectory()) {
                    return 1;
                }
                return o1.getName().compareTo(o2.getName());
            }
        });
        return fileList;
    }
}
