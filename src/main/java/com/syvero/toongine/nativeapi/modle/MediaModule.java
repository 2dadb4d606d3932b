/*
 * Exposes media operations to web pages through the JS bridge under the module name "media":
 * picking images, previewing images, playing audio and video, recording audio, and choosing or
 * recording video. Each bridge method first calls prepareCheck with its action string and stops if
 * it returns true. It then stops if no callback is given, turns the parameter string into a map,
 * and opens a native activity or dialog. Local file names are resolved inside the app's download
 * folder and vetted with isInsideDir before use. Results that arrive later (picked photos,
 * recordings) reach the page through GlobalEventBus listeners that call the stored
 * ICallBackFunction.
 */
package com.syvero.toongine.nativeapi.modle;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvero.adapter.R;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.aewebview.jsbridge.WVProvider;
import com.syvero.toongine.common.OpenPhxAppInfo;
import com.syvero.toongine.common.utils.permissions.PermissionsMgr;
import com.syvero.toongine.common.utils.permissions.PermissionsResultAction;
import com.syvero.toongine.nativeapi.common.media.audio.play.AudioMediaActivity;
import com.syvero.toongine.nativeapi.common.media.audio.record.AudioRecordActivity;
import com.syvero.toongine.nativeapi.common.media.video.play.VideoMediaActivity;
import com.syvero.toongine.nativeapi.common.media.video.record.VideoRecorderActivity;
import com.syvero.toongine.nativeapi.common.photoPick.ChooseImageUtil;
import com.syvero.toongine.nativeapi.common.photoPick.TNBGetSinglePictureView;
import com.syvero.toongine.nativeapi.common.previewImage.PreviewImgActivity;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.FileHelper;
import com.syvero.toongine.utils.ToastUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.ICallback;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.event.bean.Value;
import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 媒体文件交互API
 *
 */
@JSMoudle(name = "media")
public class MediaModule extends TNModule {

    //Action
    //音频播放
    private static final String ACTION_MEDIA_AUDIOPLAY = "action_media_audioPlay";
    //视频播放
    private static final String ACTION_MEDIA_VIDEOPLAY = "action_media_videoPlay";
    //音频录制
    private static final String ACTION_MEDIA_AUDIORECORD = "action_media_audioRecord";
    //选择照片
    private static final String ACTION_MEDIA_CHOOSEIMAGE = "action_media_chooseImage";
    //选择视频
    private static final String ACTION_MEDIA_CHOOSEVIDEO = "action_media_chooseVideo";
    //预览照片
    private static final String ACTION_MEDIA_PREVIEWIMAGE = "action_media_previewImage";

    /**
     * MIME type given to the system picker in jumpToAlbum, so only this video type is offered.
     */
    public static final String CHOOSE_FILE_TYPE = "video/mp4";
    /**
     * Suffix appended by audioRecord when the chosen file name lacks it, so "memo" becomes
     * "memo.amr".
     */
    public static final String DEFAULT_AUDIO_TYPE = ".amr";
    /**
     * Suffix appended by chooseVideo when the chosen file name lacks it.
     */
    public static final String DEFAULT_VIDEO_TYPE = ".mp4";

    public static final String MEDIAMODULE_AUDIO_URL = "url";
    public static final String MEDIAMODULE_AUDIO_URLTYPE = "urlType";

    public static final String MEDIAMODULE_VIDEO_FULLSCREEN = "verticalFullScreen";
    public static final String MEDIAMODULE_VIDEO_URL = "url";
    public static final String MEDIAMODULE_VIDEO_URLTYPE = "urlType";

    /**
     * Values of the "urlType" parameter. "0" is a bare name resolved inside the app download
     * folder, and "1" is a full path that must already exist. "2", the default, is passed to the
     * player unchanged.
     */
    private static final String LOCAL_FILE_NAME = "0";
    private static final String LOCAL_FILE_PATH = "1";
    private static final String INTERNET_FILE_URL = "2";

    //预览大图的开始图片
    public static final String MEDIAMODULE_PREVIEWIMAGE_CURRENT = "current";
    //预览大图的显示样式
    public static final String MEDIAMODULE_PREVIEWIMAGE_IMAGETYPE = "imageType";
    //预览大图的分页样式
    public static final String MEDIAMODULE_PREVIEWIMAGE_PAGEINDEXTYPE = "pageIndexType";
    //预览大图的图片数组
    public static final String MEDIAMODULE_PREVIEWIMAGE_IMAGES = "images";

    //预览大图默认开始位置
    private static final int DEFAULT_CURRENT = 1;
    //预览大图默认样式
    private static final int DEFAULT_IMAGETYPE = 0;
    //预览大图默认分页样式
    private static final int DEFAULT_PAGEINDEXTYPE = 0;

    /**
     * Values of the "sourceType" parameter that jumpVideoRecord switches on: 0 shows a
     * camera/album dialog, 1 records directly and 2 opens the album.
     */
    private static final int VIDEORECODER_SOURCETYPE_USERCHOOSE = 0;
    private static final int VIDEORECODER_SOURCETYPE_CAMERA = 1;
    private static final int VIDEORECODER_SOURCETYPE_ALBUME = 2;

    //音频存储的文件名称
    public static final String MEDIAMODULE_AUDIORECORD_FILENAME = "filename";
    //使用Toongine录制后返回的音频路径
    public static final String MEDIAMODULE_AUDIORECORD_RETURNPATH = "path";
    //使用Toongine录制后返回的音频时长
    public static final String MEDIAMODULE_AUDIORECORD_RETURNDURATION = "duration";
    //使用Toongine最大录制时长
    public static final String MEDIAMODULE_AUDIORECORD_MAXDURATION = "maxDuration";

    public static final String MEDIAMODULE_VIDEORECORD_BASE64 = "base64";
    public static final String MEDIAMODULE_VIDEORECORD_VIDEODURATION = "videoDuration";
    public static final String MEDIAMODULE_VIDEORECORD_VIDEOPATH = "videoPath";

    /**
     * Parameter keys read by chooseVideo; unlike the other keys these are instance fields.
     */
    private String MEDIAMODULE_VIDEORECORD_FILENAME = "filename";
    private String MEDIAMODULE_VIDEORECORD_SOURCETYPE = "sourceType";
    private String MEDIAMODULE_VIDEORECORD_MAXDURATION = "maxDuration";

    /**
     * Starts the native image picker with the page's options and answers the page once, when a
     * result is posted to the event bus under "CHOOSE_PHOTO" with key 103.
     */
    @JSMethod(alias = "chooseImage")
    public void chooseImage(final Activity activity, String sParam, BridgeWebView owner, final ICallBackFunction function) {
        if(prepareCheck(activity, ACTION_MEDIA_CHOOSEIMAGE)) {
            return;
        }

        if(function == null) {
            return;
        }

        // A null or empty parameter string leaves an empty map, so the picker still opens with its
        // own defaults.
        HashMap<String,Object> sParams = new HashMap<>();
        if(sParam!=null && !sParam.isEmpty()){
            sParams = FileHelper.toHashMap(sParam);
        }

        new ChooseImageUtil().handleChooseImage(activity, sParams);


        // The listener is registered after the picker is started and holds the page callback until
        // a result arrives.
        GlobalEventBus.register("CHOOSE_PHOTO", 103, new ICallback<GlobalBean>() {
            @Override
            public void call(final GlobalBean bean) {
                // The callback is run on the main thread whatever thread the event arrives on.
                TaskDispatcher.postMain(()->{
                    Value value = bean.getValue();
                    // Code 0 is success and the data is passed through String.valueOf, so null
                    // data reaches the page as the text "null". Any other code yields the generic
                    // failure reply.
                    if (value.getCode() == 0) {
                        String data = String.valueOf(value.getData());
                        function.onCallBack(new CallbackObj(0,
                                "msg-default-success", data));
                    } else{
                        function.onCallBack(new CallbackObj(-1,
                                "msg-default-failure", "data-default-failure"));
                    }

                    // Both the name and the key registration are removed after the first result,
                    // so this listener answers only one request.
                    GlobalEventBus.unRegister("CHOOSE_PHOTO");

                    GlobalEventBus.unRegisterKey("CHOOSE_PHOTO", 103);

                });

            }
        });

    }

    /**
     * 预览大图
     */
    @JSMethod(alias = "previewImage")
    public void previewImage(final Activity activity, String sParam, BridgeWebView owner, final ICallBackFunction function) {

        if(prepareCheck(activity, ACTION_MEDIA_PREVIEWIMAGE)) {
            return;
        }

        if(function == null) {
            return;
        }

        // The values below are cast straight to int, so the map must hold Integer objects for
        // "current", "imageType" and "pageIndexType" when those keys are present.
        HashMap<String,Object> sParams = ApiUtils.genParamsMap(activity, sParam);

        // Start position defaults to 1 when the page gives none.
        int current = DEFAULT_CURRENT;
        if(sParams.containsKey(MEDIAMODULE_PREVIEWIMAGE_CURRENT)){
            current = (int)sParams.get(MEDIAMODULE_PREVIEWIMAGE_CURRENT);
        }

        ArrayList<String> images = new ArrayList<>();
        // "images" must be a JSONArray. If reading an element throws JSONException, the images
        // read before it are kept and the preview still opens.
        JSONArray array = (JSONArray)sParams.get(MEDIAMODULE_PREVIEWIMAGE_IMAGES);
        try {
            int length = array.length();
            for(int i =0 ; i<length; i++){
                images.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int imageType = DEFAULT_IMAGETYPE;
        if(sParams.containsKey(MEDIAMODULE_PREVIEWIMAGE_IMAGETYPE)){
            imageType = (int)sParams.get(MEDIAMODULE_PREVIEWIMAGE_IMAGETYPE);
        }

        int pageIndexType = DEFAULT_PAGEINDEXTYPE;
        if(sParams.containsKey(MEDIAMODULE_PREVIEWIMAGE_PAGEINDEXTYPE)){
            pageIndexType = (int)sParams.get(MEDIAMODULE_PREVIEWIMAGE_PAGEINDEXTYPE);
        }

        Intent intent = PreviewImgActivity.getIntent(activity, current, images, imageType, pageIndexType);

        activity.startActivity(intent);

        // Success is reported as soon as the preview activity is started, not when the user closes
        // it.
        function.onCallBack(new CallbackObj(0,
                "msg-default-success", "data-default-success"));
    }

    /**
     * 播放音频
     */
    @JSMethod(alias = "audioPlay")
    public void audioPlay(final Activity activity, String sParam, BridgeWebView owner, final ICallBackFunction function) {
        if(prepareCheck(activity, ACTION_MEDIA_AUDIOPLAY)) {
            return;
        }

        // An activity is required here because it is used to resolve paths and launch the player.
        if(function == null || activity==null) {
            return;
        }

        HashMap<String,Object> sParams = ApiUtils.genParamsMap(activity, sParam);

        // Without a "url" the method returns without calling back.
        if(!sParams.containsKey(MEDIAMODULE_AUDIO_URL)){
            return;
        }

        String url = (String) sParams.get(MEDIAMODULE_AUDIO_URL);
        String urlType;
        if(sParams.containsKey(MEDIAMODULE_AUDIO_URLTYPE)){
            urlType = (String) sParams.get(MEDIAMODULE_AUDIO_URLTYPE);
        }else{
            urlType = INTERNET_FILE_URL;
        }

        // For urlType "0" on a WVProvider host, the name is joined to <fileDir>/<appId>/download,
        // with "00000" as the app segment when there is no app info. For example, "a.amr" becomes
        // ".../download/a.amr", while "../x" fails isInsideDir and gets the -1 reply.
        if(TextUtils.equals(urlType, LOCAL_FILE_NAME)){
            if(activity instanceof WVProvider){
                WVProvider provider = (WVProvider)activity;
                OpenPhxAppInfo appInfo = provider.getOpenAppInfo();
                String dir = FileHelper.getFileDir() + File.separator +
                        (appInfo == null?"00000":appInfo.getAppId()) +
                        File.separator + "download";
                if(!isInsideDir(dir, url)){
                    function.onCallBack(new CallbackObj(-1,
                           "msg-default-failure", "-1"));
                    return;
                }
                url = dir + File.separator + url;
            }
        }

        // Both local types must point at an existing file before the player opens. Internet URLs
        // skip this check.
        if(urlType.equals(LOCAL_FILE_NAME) || urlType.equals(LOCAL_FILE_PATH)){
            if(!FileHelper.isExist(url)){
                function.onCallBack(new CallbackObj(-1,
                       "msg-default-failure", "-1"));
                return;
            }
        }

        Intent mediaIntent = AudioMediaActivity.initializationIntent(activity,url);
        activity.startActivity(mediaIntent);
    }

    @JSMethod(alias = "videoPlay")
    public void videoPlay(final Activity activity, String sParam, BridgeWebView owner, final ICallBackFunction function) {
        if(prepareCheck(activity, ACTION_MEDIA_VIDEOPLAY)) {
            return;
        }

        if(function == null || activity==null) {
            return;
        }

        HashMap<String,Object> sParams = ApiUtils.genParamsMap(activity, sParam);

        if(!sParams.containsKey(MEDIAMODULE_VIDEO_URL)){
            return;
        }

        String url = (String) sParams.get(MEDIAMODULE_VIDEO_URL);
        boolean fullScreen = false;
        // Full screen is taken only from a real Boolean value. A string such as "true" is ignored
        // and leaves the default of false.
        if(sParams.containsKey(MEDIAMODULE_VIDEO_FULLSCREEN) && sParams.get(MEDIAMODULE_VIDEO_FULLSCREEN) instanceof Boolean
                && !TextUtils.isEmpty(String.valueOf(sParams.get(MEDIAMODULE_VIDEO_FULLSCREEN)))){
            fullScreen = (boolean)sParams.get(MEDIAMODULE_VIDEO_FULLSCREEN);
        }
        String urlType;
        if(sParams.containsKey(MEDIAMODULE_VIDEO_URLTYPE)){
            urlType = (String) sParams.get(MEDIAMODULE_VIDEO_URLTYPE);
        }else{
            urlType = INTERNET_FILE_URL;
        }

        // Same resolution as in audioPlay: a bare name is confined to the app download folder
        // before it is joined and checked for existence.
        if(TextUtils.equals(urlType, LOCAL_FILE_NAME)){
            if(activity instanceof WVProvider){
                WVProvider provider = (WVProvider)activity;
                OpenPhxAppInfo appInfo = provider.getOpenAppInfo();
                String dir = FileHelper.getFileDir() + File.separator +
                        (appInfo == null?"00000":appInfo.getAppId()) +
                        File.separator + "download";
                if(!isInsideDir(dir, url)){
                    function.onCallBack(new CallbackObj(-1,
                            "msg-default-failure", "-1"));
                    return;
                }
                url = dir + File.separator + url;
            }
        }

        if(urlType.equals(LOCAL_FILE_NAME) || urlType.equals(LOCAL_FILE_PATH)){
            if(!FileHelper.isExist(url)){
                function.onCallBack(new CallbackObj(-1,
                        "msg-default-failure", "-1"));
                return;
            }
        }



        Intent mediaIntent = VideoMediaActivity.initializationIntent(activity,url, fullScreen);
        activity.startActivity(mediaIntent);

    }

    /**
     * 音频录制
     */
    @JSMethod(alias = "audioRecord")
    public void audioRecord(final Activity activity, String sParam, BridgeWebView owner, final ICallBackFunction function) {
        if(prepareCheck(activity, ACTION_MEDIA_AUDIORECORD)) {
            return;
        }

        if(function == null) {
            return;
        }


        HashMap<String,Object> sParams = ApiUtils.genParamsMap(activity, sParam);

        // A missing file name is replaced by the current time in milliseconds, so each recording
        // without a name gets its own file.
        String fileName = (String) sParams.get(MEDIAMODULE_AUDIORECORD_FILENAME);
        StringBuffer sbFileName = new StringBuffer(fileName == null ? String.valueOf(System.currentTimeMillis()) : fileName);

        // Default limit is 60, and a page value is passed to the recorder without scaling (compare
        // chooseVideo, which multiplies by 1000).
        int maxDuration = 60;
        if(sParams.containsKey(MEDIAMODULE_AUDIORECORD_MAXDURATION)){
            maxDuration = (int)sParams.get(MEDIAMODULE_AUDIORECORD_MAXDURATION);
        }

        String path ;
        // Only hosts that implement WVProvider can record. For any other activity the method ends
        // without a callback.
        if(activity!=null && activity instanceof WVProvider){
            WVProvider provider = (WVProvider)activity;
            OpenPhxAppInfo appInfo = provider.getOpenAppInfo();
            // The path ends with a separator because the recorder receives folder and file name
            // separately.
            path = FileHelper.getFileDir() + File.separator +
                    (appInfo == null?"00000":appInfo.getAppId()) +
                    File.separator + "download" + File.separator;

            String[] permissions = {"android.permission.RECORD_AUDIO"};

            // For example, "memo" becomes "memo.amr", while "memo.amr" is left as it is.
            if (!sbFileName.toString().endsWith(DEFAULT_AUDIO_TYPE)) {
                sbFileName.append(DEFAULT_AUDIO_TYPE);
            }

            // The final name is checked after the suffix is added, so names that climb out of the
            // download folder are rejected before anything is launched.
            if (!isInsideDir(path, sbFileName.toString())) {
                function.onCallBack(new CallbackObj(-1,
                        "msg-default-failure", "data-default-failure"));
                return;
            }

            // The result listener is registered before the recorder is launched, so a result
            // posted under key 900 reaches this page callback. The posted data is sent back as
            // text.
            GlobalEventBus.register(this, 900, (bean) -> {
                Object data = bean.getValue().getData();
                function.onCallBack(new CallbackObj(0,
                        "msg-default-success", data.toString()));
            });


            // When the microphone permission is missing, the recorder opens only after it is
            // granted. A refusal sends the failure reply instead.
            if (!PermissionsMgr.getInstance().hasAllPermissions(activity, permissions)) {
                // maxDuration is reassigned above, so a final copy is needed for the anonymous
                // callback to capture it.
                final int maxTime = maxDuration;
                PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted(List<String> permissionSucess) {
                        jumpAudioRecord(activity, path, sbFileName.toString(), maxTime);
                    }

                    @Override
                    public void onDenied(List<String> permissionDenied) {
                        function.onCallBack(new CallbackObj(-1,
                                "msg-default-failure", "data-default-failure"));
                    }
                });
            } else {
                jumpAudioRecord(activity, path, sbFileName.toString(), maxDuration);
            }

            return;
        }

    }

    /**
     * Resolves both paths canonically and requires the target to lie strictly below the folder.
     * For example, folder "/d" with "a.mp4" gives "/d/a.mp4", which passes, while "../a.mp4" gives
     * "/a.mp4", which fails. A name that resolves to the folder itself also fails because the
     * separator is required. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void jumpAudioRecord(Activity activity, String path, String filename, int maxDuration){
        Intent intent = AudioRecordActivity.initializationIntent(activity, path, filename, maxDuration);
        activity.startActivity(intent);
    }

    @JSMethod(alias = "chooseVideo")
    public void chooseVideo(final Activity activity, String sParam, BridgeWebView owner, final ICallBackFunction function) {

        if(prepareCheck(activity, ACTION_MEDIA_CHOOSEVIDEO)) {
            return;
        }

        if(function == null) {
            return;
        }

        HashMap<String,Object> sParams = ApiUtils.genParamsMap(activity, sParam);

        // A missing "filename" starts as empty and is filled with a timestamp further down.
        StringBuilder fileName = new StringBuilder(sParams.containsKey(MEDIAMODULE_VIDEORECORD_FILENAME)?(String) sParams.get(MEDIAMODULE_VIDEORECORD_FILENAME):"");
        // The limit is scaled by 1000, so the default of 10000 equals a page value of 10, and 15
        // becomes 15000. Only an Integer value is accepted; any other type keeps the default.
        int maxDuration = 10000;
        if(sParams.containsKey(MEDIAMODULE_VIDEORECORD_MAXDURATION)
                && sParams.get(MEDIAMODULE_VIDEORECORD_MAXDURATION) instanceof Integer
                && !TextUtils.isEmpty(String.valueOf(sParams.get(MEDIAMODULE_VIDEORECORD_MAXDURATION)))) {
            maxDuration = (int) sParams.get(MEDIAMODULE_VIDEORECORD_MAXDURATION) * 1000;
        }
        // A present "sourceType" is cast to int, so it must be an Integer. When it is absent, 0
        // (let the user choose) is used.
        int sourceType = sParams.get(MEDIAMODULE_VIDEORECORD_SOURCETYPE) != null
                ? (int) sParams.get(MEDIAMODULE_VIDEORECORD_SOURCETYPE) : VIDEORECODER_SOURCETYPE_USERCHOOSE;

        String path;
        // As in audioRecord, only a WVProvider host proceeds. Otherwise nothing is launched and no
        // callback is made.
        if (activity != null && activity instanceof WVProvider) {
            WVProvider provider = (WVProvider) activity;
            OpenPhxAppInfo appInfo = provider.getOpenAppInfo();
            path = FileHelper.getFileDir() + File.separator +
                    (appInfo == null ? "00000" : appInfo.getAppId()) +
                    File.separator + "download" + File.separator;

            // Both microphone and camera permissions are required, even when the album will be
            // opened.
            String[] permissions = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
            if (TextUtils.isEmpty(fileName.toString())) {
                fileName.append(System.currentTimeMillis());
            }

            // For example, an empty name becomes "<millis>.mp4", and "clip" becomes "clip.mp4".
            if (!fileName.toString().endsWith(DEFAULT_VIDEO_TYPE)) {
                fileName.append(DEFAULT_VIDEO_TYPE);
            }

            if (!isInsideDir(path, fileName.toString())) {
                function.onCallBack(new CallbackObj(-1,
                        "msg-default-failure", "data-default-failure"));
                return;
            }

            // The listener for key 901 is registered before any screen opens and sends the posted
            // data back as text.
            GlobalEventBus.register(activity, 901, (bean)->{
                Object data = bean.getValue().getData();
                function.onCallBack(new CallbackObj(0,
                        "msg-default-success", data.toString()));
            });

            // Launching waits for both permissions. A refusal sends the failure reply and opens
            // nothing.
            if (!PermissionsMgr.getInstance().hasAllPermissions(activity, permissions)) {
                final int maxTime = maxDuration;
                PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted(List<String> permissionSuccess) {
                        jumpVideoRecord(activity, path, fileName.toString(), maxTime, sourceType);
                    }

                    @Override
                    public void onDenied(List<String> permissionDenied) {
                        function.onCallBack(new CallbackObj(-1,
                                "msg-default-failure", "data-default-failure"));
                    }
                });
            } else {
                jumpVideoRecord(activity, path, fileName.toString(), maxDuration, sourceType);
            }
        }
    }

    /**
     * Dispatches on sourceType. An unknown value only shows an error toast, and the page gets no
     * callback.
     */
    private void jumpVideoRecord(Activity activity, String path, String fileName, int maxDuration, int sourceType){
        switch (sourceType){
            case VIDEORECODER_SOURCETYPE_USERCHOOSE:
                userChooseRecoder(activity, path, fileName, maxDuration);
                break;

            case VIDEORECODER_SOURCETYPE_CAMERA:
                jumpToRecord(activity, path, fileName, maxDuration);
                break;

            case VIDEORECODER_SOURCETYPE_ALBUME:
                jumpToAlbum(activity);
                break;

            default:
                ToastUtils.makeText(activity, activity.getString(R.string.toongine_operation_error), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Shows a dialog offering camera or album. Each choice runs its action and then dismisses the
     * dialog, while cancel only dismisses it, so the page receives nothing from this method.
     */
    private void userChooseRecoder(Activity activity, String path, String fileName, int maxDuration) {
        TNBGetSinglePictureView photoView  = new TNBGetSinglePictureView(activity)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);

        photoView.show();

        photoView.getCameraView().setOnClickListener((v) -> {
            jumpToRecord(activity, path, fileName, maxDuration);
            photoView.dismiss();
        });

        photoView.getAlbumView().setOnClickListener((v)->{
            jumpToAlbum(activity);
            photoView.dismiss();
        });

        photoView.getCanvelView().setOnClickListener((v)->{
            photoView.dismiss();
        });
    }

    private void jumpToRecord(Activity activity, String path, String fileName, int maxDuration){
        Intent intent = VideoRecorderActivity.initializationIntent(activity, path, fileName, maxDuration);
        activity.startActivity(intent);
    }

    /**
     * Opens a system chooser for content of type video/mp4 under request code 10040. The selection
     * is delivered to the host activity's onActivityResult, not to a listener in this module.
     */
    private void jumpToAlbum(Activity activity){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, CHOOSE_FILE_TYPE);
        activity.startActivityForResult(
                Intent.createChooser(
                        intent,
                        activity.getString(R.string.toongine_choose_video)),10040);
    }
}
