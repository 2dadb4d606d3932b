/*
 * Handles the load action for the video file list by starting two independent reads: a list cached
 * on disk by an earlier scan, and a fresh scan of the device. Both answer through the same promise
 * and payload with SHOW_VIDEO_FILES. A shared two-flag array, touched only on the main thread,
 * keeps a late cached list from replacing the scan result. It also keeps a scan error from
 * blanking a cached list that is already shown. A successful scan is written back to the cache
 * file in a background task for the next load.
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

public class ChatVideoFileFragmentState extends AbstractViewState {

    private static final String VIDEO_TYPE_CACHE_FILE_NAME = "videoTypeFileListCache.tmp";

    private ChatVideoFileModel mModel;

    @Action(ChatVideoFileFragmentAction.LOAD_DATA_ACTION)
    public void loadData(LightBundle payload, final ActionPromise promise) {
        Context context = (Context) payload.getValue(ChatVideoFileFragmentAction.Keys.CONTEXT);
        // A new model is created on each load, replacing the previous one in the field.
        mModel = new ChatVideoFileModel();

        //读取缓存数据
        String cacheFilePath = CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE + "/" + VIDEO_TYPE_CACHE_FILE_NAME;
        // [0]: fresh scan result shown, [1]: cached list shown; both touched on the main thread only
        final boolean[] shown = {false, false};
        mModel.getCachedFiles(cacheFilePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CommonBody.FileBody>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("VideoFile", e,"getCachedFiles Error");
                    }

                    @Override
                    public void onNext(List<CommonBody.FileBody> fileBeans) {
                        // A cached list is dropped when it is empty or when the scan has already
                        // resolved.
                        if (fileBeans != null && fileBeans.size() > 0 && !shown[0]) {
                            shown[1] = true;
                            payload.putValue(ChatVideoFileFragmentAction.Keys.RESULT, fileBeans);
                            promise.resolve(ChatVideoFileFragmentAction.SHOW_VIDEO_FILES, payload);
                        }
                    }
                });


        // The fresh scan covers only these three MIME types and always resolves, even with an
        // empty list. It runs on a different scheduler than the cache read, so either may finish
        // first; a cached list that arrives after the scan result is not shown.
        mModel.getVideoFiles(context, "video/mp4", "video/3gpp", "video/quicktime")
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CommonBody.FileBody>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("VideoFile", e, "getVideoFiles Error");
                        if (!shown[1]) {
                            // After a scan failure, an empty list is sent only if no cached list
                            // was shown, so the fragment can swap its spinner for the empty view.
                            payload.putValue(ChatVideoFileFragmentAction.Keys.RESULT, new ArrayList<CommonBody.FileBody>());
                            promise.resolve(ChatVideoFileFragmentAction.SHOW_VIDEO_FILES, payload);
                        }
                    }

                    @Override
                    public void onNext(final List<CommonBody.FileBody> fileInfos) {
                        // The scan result is always shown, even if a cached list arrived first and
                        // is now replaced; the same payload is reused, so RESULT is overwritten.
                        shown[0] = true;
                        payload.putValue(ChatVideoFileFragmentAction.Keys.RESULT, fileInfos);
                        promise.resolve(ChatVideoFileFragmentAction.SHOW_VIDEO_FILES, payload);
                        //保存查询到的video 文件信息
                        TaskDispatcher.exec(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The save runs off the main thread; a failure only prints the
                                    // stack trace, and the list already shown is unaffected.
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
