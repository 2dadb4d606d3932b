/*
 * Gathers text and attachments for a message being composed and sends the result to one or more
 * addresses. Results from the gallery, camera, video recorder, file chooser, card picker and
 * markdown editor arrive through onActivityResult and onFragmentResult. Each result is turned into
 * TopicContentBody items by the shared TmailBuilder and handed to the TmailSenderListener, which
 * holds the composed content. Permission checks go through hasPermission, and onPermissionGranted
 * restarts a camera or recorder launch once access is granted. sendMessage checks the sender card
 * and network, then returns an Rx pipeline that resolves each recipient, creates a contact when
 * needed, and sends a mail or a card plus topic depending on whether a public key was found.
 */
package com.garlatro.email.sender;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;

import com.email.t.message.R;
import com.google.gson.Gson;
import com.garlatro.base.config.CommonConfig;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.PatternUtils;
import com.garlatro.card.singlechatselectvcard.TmailSingleChatSelectMyVcardFragment;
import com.garlatro.chat.common.chatRelate.ChatChooseFileFragment;
import com.garlatro.chat.utils.CameraUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.chat.utils.video.PhotoRecorderActivity;
import com.garlatro.email.share.ShareBean;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.garlatro.markdown.edit.view.MarkdownEditFragment;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailModel;
import com.garlatro.module.utils.MsgUtils;
import com.garlatro.service.body.CommonBody.FileBody;
import com.garlatro.service.body.CommonBody.ImageBody;
import com.garlatro.service.body.CommonBody.TextBody;
import com.garlatro.service.body.CommonBody.VideoBody;
import com.garlatro.service.body.CommonBody.VoiceBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.body.TopicBody.TopicContentBody;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toon.photo.gallery.GalleryActivity;
import com.syvero.toon.photo.gallery.GalleryConfig;
import com.syvero.toon.photo.gallery.entity.MediaInfo;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.FileUtils;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps per-screen state: the file fields of the latest camera capture, the builder and listener
 * used by every result handler, and the destroy flag.
 */
public class TmailSenderHelper implements Serializable {
    /**
     * Request code passed when the location map screen is opened from onFunctionRequest.
     */
    private static final int LOCATION_REQUEST = 1001;

    private static final int INFO_REQUEST = 1003;

    private static final int ADDRESS_REQUEST = 1004;

    private static final int CHAT_FILE_REQUEST = 1007;

    private static final int CHAT_RED_PACKAGE_REQUEST = 1008;

    private static final int CHAT_VIDEO_REQUEST = 1009;

    public static final String TAG = "TmailSenderHelper";

    private Context mContext;

    /**
     * Name, directory and full path of the latest camera photo; takePic recomputes all three on
     * every call.
     */
    private String mCameraName;

    private String mCameraDir;

    private String mCameraPath;

    /**
     * Turns paths, files, cards and text into TopicContentBody items; one instance serves every
     * handler of this helper.
     */
    private TmailBuilder mTopicBuilder;

    /**
     * Receives every built body; the helper never stores composed content itself, it only appends,
     * replaces or resets through this listener.
     */
    private TmailSenderListener mTopicListener;

    /**
     * Set by onDestroy. Once it is true, onFragmentResult drops results, so selections that arrive
     * after teardown are not added.
     */
    private boolean isDestroy = false;

    /**
     * In sendMessage only NEW_TEMAIL builds a send pipeline; NEW_TOPIC leads to a null return
     * there.
     */
    @IntDef({PublishType.NEW_TOPIC, PublishType.NEW_TEMAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PublishType {

        /**
         * 新的话题
         */
        int NEW_TOPIC = 2;

        /**
         * 新的漫记
         */
        int NEW_TEMAIL = 1;
    }

    @IntDef({PublishMessageType.SINGLE_TYPE, PublishMessageType.MUTI_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PublishMessageType {
        int SINGLE_TYPE = 100;

        int MUTI_TYPE = 101;
    }

    /**
     * Value that newWritten stores under the WRITTEN_MODE key of the editor's bundle.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SourceType.DEFAULT, SourceType.SHARE})
    public @interface SourceType {
        int DEFAULT = 0;//默认

        int SHARE = 1;//分享
    }

    /**topicContent传递bundle常量;*/
    public @interface TopicBundleKeys {
        /**
         * Keys shared between the bundle and the editor screen. RECEIVE_TMAIL and JSON_DATA are
         * also read as keys of the JSON string given to newWritten.
         */
        String CHOOSE_MY_TMAIL_TYPE = "topic_chooseType";

        String MY_TMAIL = "topic_myTmail";

        String RECEIVE_TMAIL = "topic_receiveTmail";

        String TITLE = "topic_title";

        String RECEIVE_TMAIL_LIST = "receive_tmail_list";

        String TMAIL_TITLE = "tmail_sender_title";

        String TMAIL_CONTENT_DATA = "tmail_content_data";

        /**是否显示我要绑定的tmail*/
        String SHOW_ONLY_MY_TMAIL = "show_only_my_tmail";
        /** json_data;*/
        String JSON_DATA = "json_data";
        /**written mode*/
        String WRITTEN_MODE = "written_mode";
        /**a session*/
        String A_SESSION = "a_session";
        /**抄送地址*/
        String CC_TMAIL_LIST = "cc_tmail_list";
        /**source;*/
        String SOURCE = "source";
        /**email_html*/
        String EMAIL_HTML = "emailHtml";
        /**share_data; 邮件内容数据*/
        String SHARE_DATA = "share_data";
        /**markdown tag; */
        String IS_MARK_DOWN = "is_mark_down";
    }

    /**
     * The context supplies strings, toasts, dialogs and the media-scan broadcast.
     * onFunctionRequest acts only when this context is an Activity.
     */
    public TmailSenderHelper(Context context, TmailSenderListener listener) {
        this.mContext = context;
        this.mTopicBuilder = new TmailBuilder();
        this.mTopicListener = listener;
    }

    /**
     * 跳转到编辑新的topic
     */
    public static void newWritten(Activity activity, Bundle bundle, @SourceType int source) {
        // A null bundle is replaced so the source flag can always be written before the editor
        // opens.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(TopicBundleKeys.WRITTEN_MODE, source);
        // Opens TmailSenderFragment in a single-fragment host with an empty title; the source is
        // the only value this method adds.
        MessageModel.getInstance().openSingleFragment(activity, "", bundle, TmailSenderFragment.class);
    }

    /**
     * 跳转到编辑话题页面
     */
    public static void newWritten(Activity activity, String jsonData, @SourceType int source) {
        if (jsonData == null || TextUtils.isEmpty(jsonData)) {
            //内容为null或者json数据转换出错直接跳过去
            newWritten(activity, new Bundle(), source);
            return;
        }
        // Expected shape: an object whose json_data array holds items with an int type and a body
        // object, plus an optional receiver string under topic_receiveTmail; for example, two
        // items where only the second has the video type give a content list of one body.
        Gson gson = new Gson();
        Bundle bundle = new Bundle();
        JSONObject result;
        try {
            result = new JSONObject(jsonData);
            // optJSONArray returns null when the key is missing or is not an array, so JSON
            // without content just skips this block.
            JSONArray jsonArray = result.optJSONArray(TopicBundleKeys.JSON_DATA);
            if (jsonArray != null && jsonArray.length() > 0) {//内容
                List<TopicContentBody> topicContentBodyList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    TopicContentBody topicContentBody = new TopicContentBody();
                    JSONObject item = jsonArray.getJSONObject(i);
                    // getInt and getJSONObject throw JSONException for a missing type or body.
                    // That skips the rest of the try block, so the editor opens with neither
                    // content nor receiver.
                    int bodyType = item.getInt("type");
                    topicContentBody.setBodyType(bodyType);
                    // Each kept item gets a new id from MsgUtils, whatever ids the JSON may carry.
                    String topicId = MsgUtils.generateId();
                    topicContentBody.setBodyId(topicId);

                    JSONObject bodyJson = item.getJSONObject("body");
                    // 只保留视频内容
                    if (bodyType == MsgConstants.MsgType.MSG_VIDEO) {
                        // Gson maps the body JSON onto VideoBody. Items of other types are still
                        // read for type and body, then dropped.
                        VideoBody body = gson.fromJson(bodyJson.toString(), VideoBody.class);
                        topicContentBody.setBody(body);
                        topicContentBodyList.add(topicContentBody);
                    }
                }
                // The cast to ArrayList holds because the list was created as an ArrayList just
                // above.
                bundle.putParcelableArrayList(TopicBundleKeys.TMAIL_CONTENT_DATA, (ArrayList<? extends Parcelable>) topicContentBodyList);
            }
            // optString gives an empty string when the receiver key is absent, so the editor
            // always receives a non-null value here after a successful parse.
            bundle.putString(TopicBundleKeys.RECEIVE_TMAIL, result.optString(TopicBundleKeys.RECEIVE_TMAIL));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a parse failure too, so malformed JSON still opens the editor, with only the
        // source flag.
        newWritten(activity, bundle, source);
    }

    /**
     * true opens the gallery once both storage permissions are held; false launches the camera
     * once camera permission is held. When a permission is missing, hasPermission has already
     * requested it and this call just returns.
     */
    public void onChoosePic(Activity activity, BaseTitleFragment fragment, boolean onPhotoRequest) {
        if (onPhotoRequest) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (!hasPermission(fragment, permissions)) {
                return;
            }
            // Allows up to nine picked items, videos included, with a choice to keep originals.
            // The pick returns to onActivityResult under request code 1.
            GalleryConfig galleryConfig = new GalleryConfig.Build()
                    .setAnimation(R.anim.push_left_in, R.anim.out_left_out)
                    .setLimitPickPhoto(9)
                    .setSinglePhoto(false)
                    .setHasOriginalPic(true)
                    .setHasVideo(true)
                    .setMaxVideoTime(300)
                    .setFilterMimeTypes(new String[]{"video/mp4", "video/quicktime", "video/3gpp", "image/gif"})//视频格式
                    .setMaxImageSize(31457280)
                    .build();
            galleryConfig.setTypeInclude(false);
            GalleryActivity.openActivity(activity, galleryConfig, 1);
        } else {
            if (!hasPermission(fragment, Manifest.permission.CAMERA)) {
                return;
            }
            // Permission is confirmed at this point, so the capture starts at once.
            takePic(activity);
        }
    }

    /**
     * Checks storage, then camera, then microphone. A missing permission triggers a request and
     * stops here; onPermissionGranted with request 2 retries the launch once both are held.
     */
    public void onVideoRequest(BaseTitleFragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            // Without external storage a prompt is shown and nothing is recorded.
            if (!FileUtils.checkSDCard()) {
                ToastUtil.showTextViewPrompt("SD 不存在！");
                return;
            }

            // When the camera check fails, hasPermission has already sent the request, so this
            // branch does nothing more.
            if (hasPermission(fragment, Manifest.permission.CAMERA)) {
                if (!hasPermission(fragment, Manifest.permission.RECORD_AUDIO)) {
                    return;
                }

                takeVideo(fragment.getActivity());
            }

        } catch (Exception e) {
            // Any exception from the storage check, the permission requests or starting the
            // recorder is only logged.
            LogUtils.e(TAG, "recordVideo is failed:" + e);
        }
    }

    /**
     * Wraps a finished audio file and its length as one body and appends it; the file is not
     * checked here.
     */
    public void onAudioSuccess(String amrPath, int timeLen) {
        TopicContentBody topicContentBody = mTopicBuilder.buildChatAudio(amrPath, timeLen);
        mTopicListener.addInputView(topicContentBody);
    }

    /**
     * Derives a fresh file name and a .jpg path in the app's camera cache directory, for example
     * name n gives the cache directory plus "/n.jpg", then launches capture with request code 2.
     */
    private void takePic(Activity activity) {
        // 获取照片存放路径
        if (!TextUtils.isEmpty(mCameraName)) {
            mCameraName = null;
        }
        if (!TextUtils.isEmpty(mCameraDir)) {
            mCameraDir = null;
        }
        if (!TextUtils.isEmpty(mCameraPath)) {
            mCameraPath = null;
        }

        mCameraName = CameraUtils.getIntance().getCameraName();
        mCameraDir = CommonConfig.Tmail_File_Path.DIR_APP_CACHE_CAMERA + "/";
        mCameraPath = CommonConfig.Tmail_File_Path.DIR_APP_CACHE_CAMERA + "/" + mCameraName + ".jpg";
        // The photo result returns to onActivityResult under request code 2, the same code the
        // video recorder uses; the record_type extra tells them apart.
        CameraUtils.getIntance().takePhoto(mCameraDir, mCameraPath, activity, 2);
    }

    /**
     * Starts the recorder screen for a result under request code 2; a null activity, for example
     * from a detached fragment, is ignored.
     */
    private void takeVideo(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent videoIntent = new Intent(activity, PhotoRecorderActivity.class);
        activity.startActivityForResult(videoIntent, 2);
    }

    /**
     * Returns whether the fragment reports the permissions as granted and, when it does not,
     * requests them as a side effect. Callers return on false and continue in onPermissionGranted.
     */
    public boolean hasPermission(BaseTitleFragment fragment, String... permissions) {
        if (fragment == null) {
            // A null fragment throws rather than returning false, so callers that may hold a null
            // fragment must check first, as onVideoRequest does.
            throw new IllegalArgumentException("is not allow request permission");
        }

        boolean isGranted = fragment.hasPermission(permissions);
        if (!isGranted) {
            fragment.requestPermissions(permissions);
        }

        return isGranted;
    }

    /**
     * Runs an input-menu item. A URL opens through the protocol handler; otherwise the item's key
     * is compared with label strings to choose location, file chooser or card selection.
     */
    public void onFunctionRequest(String myCid, TNPNoticeMenu bean, BaseTitleFragment fragment) {
        if (bean == null) {
            LogUtils.i(TAG, "onFunctionRequest bean is null, return...");
            return;
        }

        // With a non-Activity context the whole request does nothing.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            //如果是连接，根据连接打开相应的界面
            if (!TextUtils.isEmpty(bean.getUrl())) {
                MessageModel.getInstance().openToonProtocal(activity, myCid, bean.getUrl(), null);
            } else {
                String key = bean.getKey();
                // Keys are matched against resource strings, so a menu key must equal the label
                // text in the current locale to be recognised.
                if (TextUtils.equals(key, activity.getString(R.string.input_location))) {
                    MessageModel.getInstance().openLocationMapForAnim(activity, 4, R.anim.push_left_in, 0, 0, R.anim.out_left_out, LOCATION_REQUEST);

                } else if (TextUtils.equals(key, activity.getString(R.string.input_file))) {// 添加文件
                    MessageModel.getInstance().openSingleFragment(activity, null, "CHOOSE_FILE_ACTION", null, ChatChooseFileFragment.class);
                    // The action name used to open the chooser matches the CHOOSE_FILE_ACTION case
                    // in onFragmentResult, where the selected files are handled.
                    SingleFragmentActivity.putActionFragment("CHOOSE_FILE_ACTION", fragment);

                } else if (TextUtils.equals(key, activity.getString(R.string.input_card))) {
                    Bundle bundle = new Bundle();
                    // The card picker receives the sender id under the tmail key.
                    bundle.putString("tmail", myCid);
                    MessageModel.getInstance().openSingleFragment(activity, "", "select_my_vcard", bundle, TmailSingleChatSelectMyVcardFragment.class);
                    // Same pattern as the file chooser: select_my_vcard matches the card case in
                    // onFragmentResult.
                    SingleFragmentActivity.putActionFragment("select_my_vcard", fragment);
                }
            }
        }
    }

    /**
     * Handles request code 2 for camera or recorder results and request code 1 for gallery picks.
     * Any other code, a cancelled result or missing data is ignored, and any exception is logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, TmailSenderContentAdapter adapter) {
        try {
            if (requestCode == 2) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                // record_type 1 carries a video path with duration and size extras, and 2 carries
                // a photo path; any other value reaches the return below with nothing added.
                int record_type = data.getIntExtra("record_type", -1);
                if (record_type == 1) {
                    String videoPath = data.getStringExtra("video_path");
                    // A missing path, absent file or zero-length file shows the check-permission
                    // recording prompt instead of adding a body.
                    if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists() || new File(videoPath).length() <= 0) {
                        ToastUtil.showTextViewPrompt(mContext.getString(R.string.camera_record_fail_check_permission));
                        return;
                    }
                    int duration = data.getIntExtra("duration", 0);
                    int width = data.getIntExtra("width", 0);
                    int height = data.getIntExtra("height", 0);
                    // Zero goes in as the fourth argument; duration, width and height fall back to
                    // zero when their extras are absent.
                    TopicContentBody topicContentBody = mTopicBuilder.buildChatVideo(videoPath, duration, 0, width, height);
                    mTopicListener.addInputView(topicContentBody);
                } else if (record_type == 2) {
                    String cameraImagePath = data.getStringExtra("camera_path");
                    if (TextUtils.isEmpty(cameraImagePath)) {
                        ToastUtil.showTextViewPrompt(mContext.getString(R.string.chat_camera_take_fail));
                        return;
                    }
                    File file = new File(cameraImagePath);
                    //通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                    mContext.sendBroadcast(intent);

                    // The photo body is built with a null second argument, zero sizes and the
                    // original flag false.
                    TopicContentBody imageTopicContentBody = mTopicBuilder.buildChatImage(cameraImagePath, null, 0, 0, false);
                    mTopicListener.addInputView(imageTopicContentBody);
                }
                return;
            }
            //图片视频返回
            if (data != null && requestCode == 1 && resultCode == Activity.RESULT_OK) {
                boolean isOriginalPic = data.getBooleanExtra("IS_ORIGINAL", false);
                List<MediaInfo> mediaInfoList = data.getParcelableArrayListExtra("MEDIA_INFO");
                List<String> imagePathList = new ArrayList<>();
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    for (MediaInfo mediaInfo : mediaInfoList) {
                        // Items with no path or a missing file are dropped, and non-image items
                        // are skipped here; only images are collected in this loop.
                        if (TextUtils.isEmpty(mediaInfo.getPath()) || !new File(mediaInfo.getPath()).exists()) {
                            continue;
                        }
                        String mimeType = mediaInfo.getMimeType();
                        if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith("image")) {
                            continue;
                        }
                        imagePathList.add(mediaInfo.getPath());
                    }
                    if (imagePathList.size() > 0) {
                        // Every picked image shares the single IS_ORIGINAL choice from the picker.
                        List<TopicContentBody> bodyList = mTopicBuilder.buildsChatImage(imagePathList, isOriginalPic);
                        mTopicListener.addInputView(bodyList);
                    }
                    //视频
                    configAndSendVideos(adapter, mediaInfoList);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e, "chat activity result is failed");
        }
    }

    /**
     * Receives results from screens opened with an action name: the file chooser, the card picker
     * and the markdown editor. The type of object depends on the action.
     */
    public void onFragmentResult(String actionName, Object object) {
        if (TextUtils.isEmpty(actionName) || isDestroy) {
            return;
        }

        switch (actionName) {

            // 返回选择的文件列表
            case "CHOOSE_FILE_ACTION":
                if (object == null) {
                    return;
                }
                // Raw List cast; the builder decides how each element becomes bodies. A non-List
                // object throws ClassCastException, which is not caught here.
                final List files = (List) object;

                // 如果是2G或者3G网络，就发图片/视频的时候 提示一下
                if (NetworkUtils.isMobile(mContext)) {
                    // On mobile data the files are added only when the dialog callback receives 1;
                    // any other value drops the selection.
                    MessageModel.getInstance().showDialogWithTitle(mContext,
                            mContext.getString(R.string.chat_flow_tips),
                            mContext.getString(R.string.chat_no_wifi_tips),
                            mContext.getString(R.string.cancel),
                            mContext.getString(R.string.chat_continue),
                            new Resolve<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    if (integer != 1) {
                                        return;
                                    }
                                    List<TopicContentBody> bodyList = mTopicBuilder.builds(files);
                                    mTopicListener.addInputView(bodyList);
                                }
                            });

                    // Returns so the files are not added twice; on mobile data the dialog callback
                    // is the only path that adds them.
                    return;
                }

                List<TopicContentBody> bodyList = mTopicBuilder.builds(files);
                mTopicListener.addInputView(bodyList);
                break;
            case "select_my_vcard":
                // Anything other than a CdtpCard, null included, is ignored.
                if (object instanceof CdtpCard) {
                    CdtpCard vcardInfo = (CdtpCard) object;
                    TopicContentBody topicContentBody = mTopicBuilder.build(vcardInfo);
                    mTopicListener.addInputView(topicContentBody);
                }
                break;
            case "content":
                // The editor returns its text. An empty result resets the body, and any other text
                // replaces the current body instead of appending one.
                String content = (String) object;
                if (TextUtils.isEmpty(content)) {
                    mTopicListener.resetBody();
                    return;
                }
                TopicContentBody topicContentBody = mTopicBuilder.buildMarkDown(content);
                mTopicListener.replaceBody(topicContentBody);
                break;
            default:
                break;
        }
    }

    /**
     * Appends the text as given; the 2048-character limit is checked only in the send paths.
     */
    public void onTextRequest(String text) {
        TopicContentBody topicContentBody = mTopicBuilder.buildChatText(text);
        mTopicListener.addInputView(topicContentBody);
    }

    private void configAndSendVideos(TmailSenderContentAdapter adapter, List<MediaInfo> mediaInfoList) {
        List<FileBody> bodyList = new ArrayList<>();
        for (MediaInfo mediaInfo : mediaInfoList) {
            if (mediaInfo.getMimeType() == null || !mediaInfo.getMimeType().startsWith("video")) {
                continue;
            }
            FileBody messageBody = new FileBody();

            messageBody.setLocalPath(mediaInfo.getPath());

            // A rotation of 90 or 270 swaps the dimensions so they match the displayed
            // orientation; for example 1920x1080 at 90 degrees is stored as 1080 wide and 1920
            // high.
            boolean rotation = (mediaInfo.getRotation() == 90 || mediaInfo.getRotation() == 270);
            int videoWidth = rotation ? mediaInfo.getHeight() : mediaInfo.getWidth();
            int videoHight = rotation ? mediaInfo.getWidth() : mediaInfo.getHeight();
            messageBody.setVideoPicWidth(videoWidth);
            messageBody.setVideoPicHeight(videoHight);
            messageBody.setSize(mediaInfo.getSize());

            messageBody.setFormat(mediaInfo.getMimeType());
            messageBody.setDesc(mediaInfo.getTitle());

            bodyList.add(messageBody);
        }

        // A pick with no video items ends here.
        if (bodyList.size() == 0) {
            return;
        }

        for (FileBody fileBody : bodyList) {
            if (fileBody == null) {
                continue;
            }
            String mimeType = fileBody.getFormat();
            TopicContentBody contentBody;
            //'mp4', 'quicktime', '3gpp' 作为视频，其余作为文件;
            if (TextUtils.equals(mimeType, "video/mp4")
                    || TextUtils.equals(mimeType, "video/quicktime")
                    || TextUtils.equals(mimeType, "video/3gpp")) {
                // Duration and the fourth argument are passed as zero; only the path and the
                // display width and height carry over from the first pass.
                contentBody = mTopicBuilder.buildChatVideo(fileBody.getLocalPath(), 0, 0, fileBody.getVideoPicWidth(), fileBody.getVideoPicHeight());
            } else {
                contentBody = mTopicBuilder.build(fileBody);
            }

            // Each video is appended on its own, whereas picked images are appended as one list.
            mTopicListener.addInputView(contentBody);
        }
    }

    /**点击闪信回调*/
    public boolean onSendBurnRequest(String text, Map<String, Object> inputCache) {
        //输入框有内容
        if (!TextUtils.isEmpty(text)) {
            // Typed text over 2048 characters is rejected, so 2049 characters shows the too-long
            // prompt and returns false. Otherwise the control bar is cleared and true tells the
            // caller to send the text itself.
            if (text.length() > 2048) {
                ToastUtil.showTextViewPrompt(mContext.getString(R.string.string_length_too_long));
                return false;
            }
            mTopicListener.clearControlBarText();
            return true;
        } else {//发送缓存
            // With an empty input box, cached attachments are sent in flash mode, which accepts
            // only plain text, voice, image and video bodies.
            return sendInputCache(inputCache, true);
        }
    }

    /**
     * Same length rule as the flash path, but typed text does not clear the control bar here; an
     * empty box sends the cache in normal mode.
     */
    public boolean onSendTextRequest(String text, Map<String, Object> inputCache) {
        //输入框有内容
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 2048) {
                ToastUtil.showTextViewPrompt(mContext.getString(R.string.string_length_too_long));
                return false;
            }
            return true;
        } else {//发送缓存;
            return sendInputCache(inputCache, false);
        }
    }

    /**
     * 发送缓存内容;
     *
     * @param isFlashMsg 是否是闪信状态
     */
    private boolean sendInputCache(Map<String, Object> inputCache, boolean isFlashMsg) {
        // A null or empty cache returns false, telling the caller nothing was sent.
        if (inputCache == null || inputCache.isEmpty()) {
            return false;
        }

        List<TopicContentBody> bodyList = new ArrayList<>();
        // total counts every entry, including values that are not TopicContentBody, so in flash
        // mode any such entry also makes the kept count fall short.
        int total = inputCache.size();
        Set<Map.Entry<String, Object>> entrySet = inputCache.entrySet();
        for (Map.Entry<String, Object> item : entrySet) {
            Object object = item.getValue();
            if (object instanceof TopicContentBody) {
                TopicContentBody body = (TopicContentBody) object;
                // Normal mode keeps every TopicContentBody regardless of its body type.
                if (!isFlashMsg) {
                    bodyList.add(body);
                } else {
                    MessageBody messageBody = body.getBody();
                    //闪信支持发送普通内容;
                    if (messageBody instanceof TextBody
                            || messageBody instanceof VoiceBody
                            || messageBody instanceof ImageBody
                            || messageBody instanceof VideoBody) {
                        bodyList.add(body);
                    }
                }
            }
        }

        // Flash mode is all or nothing: a cache of three entries, one holding a file body, keeps
        // two, fewer than three, so the tip is shown and nothing is sent.
        if (isFlashMsg && bodyList.size() < total) {
            ToastUtil.showTextViewPrompt(mContext.getString(R.string.secret_msg_send_tips));
            return false;
        }

        if (bodyList.size() > 0) {
            mTopicListener.clearControlBarText();

            // Kept bodies are passed in the map's iteration order. Clearing the control bar and
            // hiding the input happen only when something was sent.
            mTopicListener.addTopicContent(bodyList, true);
            //隐藏键盘;
            mTopicListener.hideInputControl();
            return true;
        }

        return false;
    }

    /**
     * 发送topic
     *
     * @param sendType    发布类型，{@link PublishType#NEW_TEMAIL} 时发送漫记
     * @param myCardInfo  我的cardinfo
     * @param title       标题
     * @param toTmailList 收件人
     * @param ccTmailList 抄送人
     * @param bodyList    内容
     */
    public Observable<List<CTNMessage>> sendMessage(Context context, int sendType, CdtpCard myCardInfo,
                                                    String title, List<String> toTmailList,
                                                    List<String> ccTmailList, List<TopicContentBody> bodyList) {
        // Returns null instead of an observable when the context, the sender card or the network
        // is missing, so callers must check for null before subscribing.
        if (context == null) {
            return null;
        }

        if (myCardInfo == null) {
            ToastUtil.showTextViewPrompt(context.getString(R.string.data_not_null));
            return null;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showTextViewPrompt(context.getString(R.string.message_no_net_hint));
            return null;
        }

        Observable<List<CTNMessage>> result = null;
        // Only NEW_TEMAIL builds a pipeline; every other send type returns null.
        if (sendType == PublishType.NEW_TEMAIL) {
            //发送新漫记
            result = sendTmail(context, myCardInfo, title, toTmailList, ccTmailList, bodyList);
        }
        return result;
    }

    /**
     * 发送tmail
     */
    private Observable<List<CTNMessage>> sendTmail(Context context,
                                                   CdtpCard myCardInfo, String title,
                                                   List<String> toTmailList,
                                                   List<String> ccTmailList,
                                                   List<TopicContentBody> bodyList) {

        // Also null when the recipient list is null or empty.
        if (context == null || myCardInfo == null || toTmailList == null || toTmailList.isEmpty()) {
            return null;
        }

        // One address that fails the mail pattern rejects the whole send before any lookup starts.
        for (String tmail : toTmailList) {
            if (!PatternUtils.isMatchMail(tmail)) {
                ToastUtil.showTextViewPrompt(context.getString(R.string.receiver_tmail_illeagl_remind));
                return null;
            }
        }

        final String myTmail = myCardInfo.getTemail();
        //获取签名
        String signature = null;
        // The signature is the X_MAIL_SIGNATURE value of the card's vCard, with each literal
        // signature_carriage_return marker turned into a newline; "A" + marker + "B" becomes two
        // lines.
        if (!TextUtils.isEmpty(myCardInfo.getContent())) {
            CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(myCardInfo.getContent());
            if (vCardInfo != null && vCardInfo.X_MAIL_SIGNATURE != null && !TextUtils.isEmpty(vCardInfo.X_MAIL_SIGNATURE.m_value)) {
                signature = vCardInfo.X_MAIL_SIGNATURE.m_value.replace("signature_carriage_return", "\n");
            }
        }

        // Copied into a final local so the anonymous mapping functions can capture it.
        final String finalSignature = signature;
        // Cold observable: nothing runs until subscription, and this first map, which can include
        // a server lookup, runs on the subscribing thread unless the caller applies subscribeOn.
        // Each recipient flows through the three maps in turn.
        Observable<List<CTNMessage>> observable = Observable.from(toTmailList).map(new Func1<String, Pair<String, String>>() {
            @Override
            public Pair<String, String> call(String receiverMail) {
                if (TextUtils.isEmpty(receiverMail)) {
                    return null;
                }

                // Local detail first; when it is missing or has no address, the server lookup is
                // tried.
                CdtpTemail cdtpTemail = ContactManager.getInstance().getTemailDetail(receiverMail);

                if ((cdtpTemail == null || TextUtils.isEmpty(cdtpTemail.getTemail()))) {
                    cdtpTemail = ContactManager.getInstance().getTemailDetailFromServer(receiverMail);
                }

                String tmail = cdtpTemail != null && !TextUtils.isEmpty(cdtpTemail.getTemail()) ? cdtpTemail.getTemail() : null;
                String pubKey = cdtpTemail != null && !TextUtils.isEmpty(cdtpTemail.getPubKey()) ? cdtpTemail.getPubKey() : null;

                // Pair of resolved address and public key, either of which may be null. Whether a
                // key exists decides further down between sending a mail and sending a topic.
                return new Pair<>(tmail, pubKey);
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Pair<String, String>, Pair<String, String>>() {
            @Override
            public Pair<String, String> call(Pair<String, String> valueArray) {
                // Runs on the main thread so the toast can be shown. An unresolved recipient
                // becomes a null item, not an error, so the other recipients continue.
                if (valueArray == null || TextUtils.isEmpty(valueArray.first)) {
                    ToastUtil.showTextViewPrompt(context.getString(R.string.valid_email));
                    return null;
                } else {
                    return valueArray;
                }
            }
        }).observeOn(Schedulers.computation()).map(new Func1<Pair<String, String>, List<CTNMessage>>() {
            @Override
            public List<CTNMessage> call(Pair<String, String> valueArray) {
                // A null from the previous step yields a null list for that recipient in the
                // emitted stream.
                if (valueArray == null || TextUtils.isEmpty(valueArray.first)) {
                    return null;
                }

                CdtpContact contact = ContactManager.getInstance().getContact(valueArray.first, myTmail);

                /* 这个判断不可省略：
                 * getContact方法传参是：tmail(联系人), myTmail(我的)，
                 * 返回的contact要用 getMyTemail 对应我的、getTemail 对应联系人 分别核对*/

                boolean needVcard = contact == null || !TextUtils.equals(contact.getMyTemail(), myTmail) || !TextUtils.equals(contact.getTemail(), valueArray.first);

                // needVcard is true when no contact exists or the contact's two addresses do not
                // match this sender and recipient. It decides both contact creation and whether
                // the card is sent.
                if (needVcard) {
                    // The fourth argument is true exactly when no public key was found for the
                    // recipient.
                    createContact(myTmail, valueArray.first, myCardInfo, TextUtils.isEmpty(valueArray.second), true);
                }

                MessageSender sender = new MessageSender();
                List<CTNMessage> resultList = new ArrayList<>();
                sender.setSendInfo(0, myTmail, valueArray.first);
                // The isEmail extra is true exactly when the recipient has no public key.
                sender.putExtInfo("isEmail", TextUtils.isEmpty(valueArray.second));
                // A recipient without a key gets a separate mail carrying the signature, each body
                // unwrapped to its MessageBody, and two empty lists; the to and cc lists are not
                // passed here.
                if (TextUtils.isEmpty(valueArray.second)) {
                    sender.setSignature(finalSignature);

                    List<MessageBody> messageBodyList = new ArrayList<>();
                    if (bodyList != null && !bodyList.isEmpty()) {
                        for (TopicContentBody body : bodyList) {
                            messageBodyList.add(body.getBody());
                        }
                    }
                    List<CTNMessage> messageList = sender.sendMail(title, myCardInfo.getName(), messageBodyList, Collections.emptyList(), Collections.emptyList());
                    if (messageList != null && !messageList.isEmpty()) {
                        resultList.addAll(messageList);
                    }
                } else {
                    // A recipient with a key gets no signature. The sender's card goes first when
                    // needVcard is set, then the topic with the full to and cc lists.
                    sender.setSignature("");
                    //发送消息之前检查是否发送过我的vcard
                    if (needVcard) {
                        List<CTNMessage> messageList = sender.sendCard(myCardInfo);
                        if (messageList != null && !messageList.isEmpty()) {
                            resultList.addAll(messageList);
                        }
                    }
                    // 不发空的topic;
                    if (!TextUtils.isEmpty(title) || (bodyList != null && !bodyList.isEmpty())) {
                        List<CTNMessage> messageList = sender.sendTopic(title, myCardInfo.getName(), toTmailList, ccTmailList, bodyList);
                        if (messageList != null && !messageList.isEmpty()) {
                            resultList.addAll(messageList);
                        }
                    }
                }
                // The list may be empty, for example for a keyed recipient that already has a
                // contact when the title and bodies are both empty.
                return resultList;
            }
        });

        return observable;
    }

    /**
     * 创建该联系人的vcard
     *
     */
    private void createContact(String myTmail, String receiverMail, CdtpCard myCardInfo, boolean isTovas, boolean needInitMsg) {
        // An empty address on either side skips creation; otherwise the work goes to TmailModel
        // with a null fourth argument.
        if (TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(receiverMail)) {
            return;
        }
        TmailModel.getInstance().createContact2(myTmail, receiverMail, myCardInfo, null, isTovas, needInitMsg);
    }


    /**
     * Converts shared items by mime prefix: image/ to an image body, video/ to a video body with
     * zero sizes, anything else, such as application/pdf, to a file body with an empty second
     * argument. Items missing format or url are skipped, and null builder results are dropped.
     */
    public List<TopicContentBody> buildContent(List<ShareBean> shareDatas) {
        if (shareDatas == null || shareDatas.isEmpty()){
            return new ArrayList<>();
        }
        List<TopicContentBody> bodys = new ArrayList<>();
        for (ShareBean shareBean : shareDatas) {
            TopicContentBody body;
            String format = shareBean.getFormat();
            String path = shareBean.getUrl();
            if (TextUtils.isEmpty(format) || TextUtils.isEmpty(path)){
                continue;
            }
            if (format.startsWith("image/")) {
                body = mTopicBuilder.buildChatImage(path, null,0,0,false);
            } else if (format.startsWith ("video/")) {
                body = mTopicBuilder.buildChatVideo(path,0,0,0,0);
            }else {
                body = mTopicBuilder.buildChatFile(path, "",format);
            }
            if (body != null) {
                bodys.add(body);
            }
        }
        return bodys;
    }

    /**
     * Resumes the capture that was waiting on a permission. Request 3 with CAMERA takes a photo;
     * request 2 starts the recorder only when the other of camera and microphone is also held.
     */
    public void onPermissionGranted(BaseTitleFragment fragment, int request, List<String> permissionList) {
        if (fragment == null) {
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        if (permissionList == null || permissionList.size() <= 0) {
            return;
        }

        int size = permissionList.size();
        // Each granted permission in the list is handled separately, in list order.
        for (int i = 0; i < size; i++) {
            String permission = permissionList.get(i);

            switch (permission) {
                case Manifest.permission.CAMERA:
                    if (request == 3) {
                        takePic(activity);
                    } else if (request == 2) {
                        // hasPermission also requests the microphone when it is missing, so a
                        // later RECORD_AUDIO grant reaches the case below and starts the recorder.
                        if (hasPermission(fragment, Manifest.permission.RECORD_AUDIO)) {
                            takeVideo(activity);
                        }
                    }
                    break;

                case Manifest.permission.RECORD_AUDIO:
                    if (request == 2) {
                        if (hasPermission(fragment, Manifest.permission.CAMERA)) {
                            takeVideo(activity);
                        }
                    }
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Shows one prompt per denied permission, with text chosen by request code. Request 1 is used
     * only for the microphone, and a read or write storage denial shows the same storage prompt,
     * once per entry.
     */
    public void onPermissionDenied(Context context, int request, List<String> permissionList) {
        if (context == null) {
            return;
        }

        if (permissionList == null || permissionList.size() <= 0) {
            return;
        }

        int size = permissionList.size();
        for (int i = 0; i < size; i++) {
            String permission = permissionList.get(i);

            switch (permission) {
                case Manifest.permission.CAMERA:

                    if (request == 3) {
                        ToastUtil.showTextViewPrompt(context.getString(R.string.camera_fail_check_permission));
                    } else if (request == 2) {
                        ToastUtil.showTextViewPrompt(context.getString(R.string.camera_record_fail_check_permission));
                    }
                    break;

                case Manifest.permission.RECORD_AUDIO:

                    if (request == 1) {
                        ToastUtil.showTextViewPrompt(context.getString(R.string.record_fail_check_permission));
                    } else if (request == 2) {
                        ToastUtil.showTextViewPrompt(context.getString(R.string.camera_record_fail_check_permission));
                    }
                    break;


                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    ToastUtil.showTextViewPrompt(context.getString(R.string.chat_phone_storage_permission));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Only sets the flag; after this, onFragmentResult ignores every result.
     */
    public void onDestroy() {
        isDestroy = true;
    }

    /**
     * Opens the editor under the action name content, which matches the content case in
     * onFragmentResult where the returned text replaces the body.
     */
    public void openMarkdownEdit(Activity activity, String content, String myTmail) {
        Bundle bundle = new Bundle();
        bundle.putString("tmail", myTmail);
        bundle.putString("content", content);
        MessageModel.getInstance().openSingleFragment(activity, "", "content", bundle, MarkdownEditFragment.class);
    }

    /**
     * Collects each detail's address, skipping null entries. A null or empty input gives an empty
     * list, never null. Addresses are not checked, so a null address is kept.
     */
    public List<String> parseTmailList(List<TmailDetail> tmailDetailList) {

        List<String> tmailList = new ArrayList<>();
        if (tmailDetailList == null || tmailDetailList.isEmpty()) {
            return tmailList;
        }

        for (TmailDetail item : tmailDetailList) {
            if (item == null) {
                continue;
            }

            tmailList.add(item.getTmail());
        }

        return tmailList;
    }
}
