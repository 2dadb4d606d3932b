/*
 * Handles the load action for the other-files list. A fresh ChatOtherFileModel reads the last
 * saved list from a file in the app cache directory on an io thread. In parallel it scans for
 * ".rar", ".zip" and ".apk" files on a computation thread. Each result is wrapped as a single
 * group in a list of lists, stored under RESULT in the same payload, and resolved as SHOW_FILES.
 * After a scan result is shown, that list is written back to the cache file on a TaskDispatcher
 * task, ready for the next load.
 */
package com.garlatro.chat.common.chatRelate;

import android.content.Context;

import com.garlatro.base.config.CommonConfig;
import com.garlatro.service.body.CommonBody;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.utils.log.LogUtils;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the cached list and runs a fresh scan at the same time. Both resolve SHOW_FILES on the
 * main thread; a cached list that arrives after the scan's is not shown.
 */
public class ChatOtherFileFragmentState extends AbstractViewState {
    private static final String OTHER_TYPE_CACHE_FILE_NAME = "otherTypeFileListCache.tmp";

    private ChatOtherFileModel mModel;

    @Action(ChatOtherFileFragmentAction.LOAD_DATA_ACTION)
    public void loadData(final LightBundle payload, final ActionPromise promise) {
        Context context = (Context) payload.getValue(ChatOtherFileFragmentAction.Keys.CONTEXT);
        mModel = new ChatOtherFileModel();

        //获取上次缓存的文件列表
        final String cacheFilePath = CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE + "/"
                + OTHER_TYPE_CACHE_FILE_NAME;
        // Both subscribers run on the main thread, so these flags need no synchronisation.
        final boolean[] cacheShown = new boolean[1];
        // One-element arrays let the anonymous subscribers set flags on these final locals.
        final boolean[] scanShown = new boolean[1];
        mModel.getCachedFiles(cacheFilePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CommonBody.FileBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cache read is only logged; the scan still decides what is
                        // shown.
                        LogUtils.e("VideoFile", e, "getCachedFiles Error");
                    }

                    @Override
                    public void onNext(List<CommonBody.FileBody> docFiles) {
                        // A null or empty cache is ignored, so the view keeps its progress bar
                        // until the scan finishes.
                        if (docFiles != null && docFiles.size() > 0 && !scanShown[0]) {
                            List<List<CommonBody.FileBody>> folders = new ArrayList<>();
                            folders.add(docFiles);
                            // The flag is set before resolving, so a later scan error does not
                            // replace the cached list with an empty one.
                            cacheShown[0] = true;
                            payload.putValue(ChatOtherFileFragmentAction.Keys.RESULT, folders);
                            promise.resolve(ChatOtherFileFragmentAction.SHOW_FILES, payload);
                        }
                    }
                });

        //加载文件
        mModel.getFiles(context, ".rar", ".zip", ".apk")
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CommonBody.FileBody>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("VideoFile", e, "getFiles Error");
                        // Once the cached list is on screen, a scan error leaves it there.
                        if (!cacheShown[0]) {
                            // No group at all, so the view shows its empty state.
                            payload.putValue(ChatOtherFileFragmentAction.Keys.RESULT, new ArrayList<List<CommonBody.FileBody>>());
                            promise.resolve(ChatOtherFileFragmentAction.SHOW_FILES, payload);
                        }
                    }

                    @Override
                    public void onNext(final List<CommonBody.FileBody> fileInfos) {
                        // The scan result is shown even when empty, which makes the view show its
                        // empty state. The flag stops a late cached list from replacing it.
                        scanShown[0] = true;
                        List<List<CommonBody.FileBody>> docFiles = new ArrayList<>();
                        docFiles.add(fileInfos);
                        payload.putValue(ChatOtherFileFragmentAction.Keys.RESULT, docFiles);
                        promise.resolve(ChatOtherFileFragmentAction.SHOW_FILES, payload);

                        // The cache write runs off the main thread. Any exception is only printed,
                        // so a failed write just means no cached list next time.
                        TaskDispatcher.exec(new Runnable() {
                            @Override
                            public void run() {
                                //保存本次文件列表, 用于下次打开时快速加载
                                try {
                                    mModel.saveCachedFiles(fileInfos, cacheFilePath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }
}
