/*
 * Drives the chat screen's input actions. It turns text, voice, camera, gallery, location, file,
 * card and menu-plugin input into messages through a MessageSender, and either sends them at once
 * or, when the view is not in send mode, stages them as input previews through addInputView.
 * Results from other screens arrive through onActivityResult, onFragmentResult and the permission
 * callbacks; they are handled here first and then forwarded to an optional InnerChatPresenter
 * attached by setInnerPresenter. Sent message lists reach the screen only through that inner
 * presenter, via sendChatMsgToFragment. onDestroyPresenter clears the view, sender and inner
 * presenter, after which methods that null-check those fields return without effect.
 */
package com.garlatro.chat.common.chatbase;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import com.email.t.message.R;
import com.garlatro.base.config.CommonConfig;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.card.singlechatselectvcard.TmailSingleChatSelectMyVcardFragment;
import com.garlatro.chat.common.chatRelate.ChatChooseFileFragment;
import com.garlatro.chat.interfaces.InnerChatPresenter;
import com.garlatro.chat.utils.CameraUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.email.sender.TmailSenderHelper;
import com.garlatro.inputtablet.bean.TNPInputEntity;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.garlatro.inputtablet.bean.TaipHostEntity;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.MsgUtils;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.message.CTNMessage;
import com.syvero.tmstore.bean.PluginMapLocationBean;
import com.syvero.toon.photo.gallery.GalleryActivity;
import com.syvero.toon.photo.gallery.GalleryConfig;
import com.syvero.toon.photo.gallery.entity.MediaInfo;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.FileUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class ChatPresenter implements ChatContract.Presenter {

    private static final String TAG = ChatPresenter.class.getSimpleName();

    /**
     * Request codes shared by sendChatMsg, onActivityResult and showTitleDialog. The cases of the
     * onActivityResult switch must differ from each other and from 1, which that switch uses for
     * the gallery, or the switch does not compile.
     */
    private static final int RECOMMEND_REQUEST = 1000;

    private static final int LOCATION_REQUEST = 1001;

    private static final int COLLECTION_REQUEST = 1002;

    private static final int INFO_REQUEST = 1003;

    private static final int ADDRESS_REQUEST = 1004;

    /**
     * Passed with an image body to showTipImgDialog by onChatEditCopy. When it comes back through
     * sendChatMsg, the image is staged as an input preview rather than sent.
     */
    private static final int COPY_PICTURE = 999;

    /**
     * Tag of the mobile-data warning dialog raised in onFragmentResult; sendChatMsg with this code
     * sends the file list that the dialog carried.
     */
    private static final int CHAT_FILE_REQUEST = 1007;

    private static final int CHAT_RED_PACKAGE_REQUEST = 1008;

    private static final int CHAT_VIDEO_REQUEST = 1009;

    /**
     * Set at construction and cleared by onDestroyPresenter.
     */
    private ChatContract.View mView;

    /**
     * Path of the last successful voice recording, set by onVoiceRecordSuccess before it is sent
     * or staged.
     */
    private String mVoiceName = "";

    /**
     * Builds and sends every outgoing message. The same instance is handed to the inner presenter
     * in setInnerPresenter, and the field is nulled on destroy.
     */
    private MessageSender mMessageSender;

    /**
     * Optional presenter for the specific chat type. Most callbacks are forwarded to it when it is
     * set, and sent messages reach the screen only through it.
     */
    private InnerChatPresenter mChatPresenter;

    /**
     * File name, directory and full path of the photo chosen in takePic; only the full path is
     * kept across saveInstanceState and onRestoreInstanceState.
     */
    private String mCameraName;

    private String mCameraDir;

    private String mCameraPath;

    /**
     * Chat kind, compared with the MsgConstants chat types only to choose the topic type in
     * onFunctionRequest.
     */
    private int mChatType;

    /**
     * Subscription group created with the presenter; unRegisterEmojiReceiver unsubscribes it and
     * drops it.
     */
    private CompositeSubscription mSubscriptions;


    /**
     * Creates a fresh sender and subscription group; the inner presenter is attached later through
     * setInnerPresenter.
     */
    public ChatPresenter(ChatContract.View chatView, int chatType) {
        this.mView = chatView;
        this.mChatType = chatType;
        mMessageSender = new MessageSender();
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void downLoadEmoji() {
        // Updates the bundled default emoji set first; the server download follows.
        MessageModel.getInstance().upDefaultEmoji();
        // 向服务器下载最新emoji包
        MessageModel.getInstance().downloadEmoji();
    }

    @Override
    public void addCommonDefaultEmoji() {
        MessageModel.getInstance().addCommonDefaultEmojis();
    }


    @Override
    public void onChatAtMember() {
        if (mChatPresenter != null) {
            mChatPresenter.onChatAtMember();
        }
    }

    /**
     * Handles the return of a confirmation dialog keyed by request code. CHAT_FILE_REQUEST sends
     * the file list held back by the mobile-data warning, COPY_PICTURE stages the image from
     * onChatEditCopy as an input preview, and every other code is ignored.
     */
    @Override
    public void sendChatMsg(int sendType, Object sendMsg) {
        switch (sendType) {
            case RECOMMEND_REQUEST:
                break;
            case CHAT_FILE_REQUEST:
                // Raw list of the file bodies that onFragmentResult passed to showTitleDialog.
                List fileBodies = (List) sendMsg;
                sendChatMsgToFragment(mMessageSender.sendFiles(fileBodies));
                break;
            case COLLECTION_REQUEST:

                break;
            case COPY_PICTURE:
                // A payload that is not an image body is dropped without a prompt.
                if (sendMsg instanceof CommonBody.ImageBody) {
                    CommonBody.ImageBody imageBody = (CommonBody.ImageBody) sendMsg;
                    mView.addInputView(mMessageSender.buildInputImg(imageBody.getImagePath(), imageBody.getBigImagePath(), imageBody.getW(), imageBody.getH(), imageBody.isOriginal()));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 carries both a recorded video (record_type 1) and a camera photo
        // (record_type 2). It is tested before the data null check because it checks data itself;
        // every other code needs non-null data. Unless a capture-failure prompt returns early, the
        // result is then forwarded to the inner presenter.
        if (mView == null) {
            return;
        }
        try {
            if (requestCode == 2) {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    // isSend decides between sending immediately and adding a preview to the input
                    // area, and it is read once per result.
                    boolean isSend = mView.isSend();
                    int type = data.getIntExtra("record_type", -1);
                    if (type == 1) {
                        String videoPath = data.getStringExtra("video_path");//视频
                        // The video file must exist and be non-empty. Otherwise the
                        // check-permission prompt is shown and the method returns before the
                        // result is forwarded.
                        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists() && new File(videoPath).length() > 0) {
                            // Duration, width and height default to 0 when the recorder omits
                            // them.
                            int durationMills = data.getIntExtra("duration", 0);
                            int videoWidth = data.getIntExtra("width", 0);
                            int videoHeight = data.getIntExtra("height", 0);
                            if (isSend) {
                                List<CTNMessage> sendMsgs = mMessageSender.sendVideo(videoPath, durationMills, videoWidth, videoHeight);
                                sendChatMsgToFragment(sendMsgs);
                            } else {
                                mView.addInputView(mMessageSender.buildInputVideo(videoPath, durationMills, videoWidth, videoHeight));
                            }
                        } else {
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.camera_record_fail_check_permission));
                            return;
                        }
                    } else if (type == 2) {
                        String cameraPath = data.getStringExtra("camera_path");//照片
                        if (!TextUtils.isEmpty(cameraPath)) {
                            File cameraFile = new File(cameraPath);
                            // Asks the media scanner to index the new photo; the file URI is built
                            // from the File's path string.
                            mView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cameraFile)));
                            if (isSend) {
                                // Camera photos carry no big-image path, zero width and height,
                                // and no original flag.
                                List<CTNMessage> sendMsgs = mMessageSender.sendImg(cameraPath, null, 0, 0, false);
                                sendChatMsgToFragment(sendMsgs);
                            } else {
                                mView.addInputView(mMessageSender.buildInputImg(cameraPath, null, 0, 0, false));
                            }
                        } else {
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.chat_camera_take_fail));
                            return;
                        }
                    }
                }
            } else if (data != null) {
                switch (requestCode) {
                    case 1://发图
                        if (resultCode == Activity.RESULT_OK) {
                            // Gallery result from onChoosePic, where one pick may mix images and
                            // videos. Only entries whose file exists and whose MIME type starts
                            // with image become photos; videos go through configAndSendVideos, so
                            // one pick can yield both an image batch and a file batch.
                            boolean original = data.getBooleanExtra("IS_ORIGINAL", false);
                            List<MediaInfo> mediaInfoList = data.getParcelableArrayListExtra("MEDIA_INFO");
                            List<String> photos = new ArrayList<>();
                            boolean isSend = mView.isSend();
                            if (mediaInfoList != null && mediaInfoList.size() > 0) {
                                for (MediaInfo mediaInfo : mediaInfoList) {
                                    if (!TextUtils.isEmpty(mediaInfo.getPath()) && new File(mediaInfo.getPath()).exists() &&
                                            !TextUtils.isEmpty(mediaInfo.getMimeType()) && mediaInfo.getMimeType().startsWith("image")) {
                                        photos.add(mediaInfo.getPath());
                                    }
                                }
                                // Images go out as one batch that shares the single original flag
                                // from the gallery.
                                if (photos.size() > 0) {
                                    if (isSend) {
                                        List<CTNMessage> sendMsgs = mMessageSender.sendImgs(photos, original);
                                        sendChatMsgToFragment(sendMsgs);
                                    } else {
                                        mView.addInputView(mMessageSender.buildInputImgs(photos, original));
                                    }
                                }
                                // Runs even when no image qualified, so a pick of only videos is
                                // still handled.
                                configAndSendVideos(mediaInfoList, isSend);
                            }
                        }
                        break;
                    case LOCATION_REQUEST://发位置
                        // The location picker reports success with result code 1500 rather than
                        // RESULT_OK. Any other code, or a payload that is not a
                        // PluginMapLocationBean, is ignored.
                        if (resultCode == 1500) {
                            Serializable locationBean = data.getSerializableExtra("mapLocationBean");
                            if (locationBean instanceof PluginMapLocationBean) {
                                List<CTNMessage> sendMsgs = mMessageSender.sendLocation((PluginMapLocationBean) locationBean);
                                sendChatMsgToFragment(sendMsgs);
                            }
                        }
                        break;
                    case RECOMMEND_REQUEST:
                        if (resultCode == Activity.RESULT_OK) {
                            String msgBody = data.getStringExtra("msgBody");
                            // Recommendations arrive as a ready body string and are wrapped as
                            // body type 21; a null build result sends nothing.
                            CTNMessage sendMsg = MsgUtils.buildCTNMessageByBody(21, msgBody);
                            if (sendMsg == null) {
                                break;
                            }
                            sendChatMsgToFragment(mMessageSender.sendMessage(sendMsg));
                        }
                        break;
                    case COLLECTION_REQUEST:
                        if (resultCode == Activity.RESULT_OK) {
                            // The collection bean's toString is parsed as JSON: objectType becomes
                            // the body type and content the body. For example, objectType "1" with
                            // some content builds a type-1 message. A parse failure, a missing key
                            // or a non-numeric type is logged, and nothing is sent.
                            Object collectionBean = data.getSerializableExtra("collectionBean");
                            String collectionJson = collectionBean.toString();
                            try {
                                JSONObject json = new JSONObject(collectionJson);
                                String type = json.get("objectType").toString();
                                String content = json.get("content").toString();
                                CTNMessage msg = MsgUtils.buildCTNMessageByBody(Integer.parseInt(type), content);
                                if (msg != null) {
                                    sendChatMsgToFragment(mMessageSender.sendMessage(msg));
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "collection exception:" + e.toString());
                            }
                        }
                        break;
                    case ADDRESS_REQUEST: {
                        if (resultCode == Activity.RESULT_OK) {
                            data.getSerializableExtra("tnpUserCommonLocations");
                        }
                        break;
                    }
                    case INFO_REQUEST: {
                        if (resultCode == Activity.RESULT_OK) {
                            data.getSerializableExtra("commonInformationBean");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception while reading the result is logged, and control still reaches the
            // forwarding below.
            LogUtils.e(TAG, e, "chat activity result is failed");
        }
        // Request codes already handled above also reach the inner presenter.
        if (mChatPresenter != null) {
            mChatPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Collects every video entry of a gallery pick into file bodies, then sends them as one batch
     * or stages them, like the image path. Rotation 90 or 270 swaps the stored width and height so
     * the preview size matches the upright video. For example, a 1920x1080 clip with rotation 90
     * is stored as 1080 wide and 1920 high.
     */
    private void configAndSendVideos(List<MediaInfo> mediaInfoList, boolean isSend) {
        List<CommonBody.FileBody> videoEntities = new ArrayList<>();
        for (MediaInfo mediaInfo : mediaInfoList) {
            if (mediaInfo.getMimeType() != null && mediaInfo.getMimeType().startsWith("video")) {
                CommonBody.FileBody videoBody = new CommonBody.FileBody();
                videoBody.setLocalPath(mediaInfo.getPath());
                int rotation = mediaInfo.getRotation();
                boolean twoTime = rotation == 90 || rotation == 270;
                videoBody.setVideoPicWidth(twoTime ? mediaInfo.getHeight() : mediaInfo.getWidth());
                videoBody.setVideoPicHeight(twoTime ? mediaInfo.getWidth() : mediaInfo.getHeight());
                videoBody.setSize(mediaInfo.getSize());
                videoBody.setFormat(mediaInfo.getMimeType());
                videoBody.setDesc(mediaInfo.getTitle());
                videoEntities.add(videoBody);
            }

        }
        if (videoEntities.size() > 0) {
            if (isSend) {
                List<CTNMessage> sendMsgs = mMessageSender.sendFiles(videoEntities);
                sendChatMsgToFragment(sendMsgs);
            } else {
                mView.addInputView(mMessageSender.buildInputFiles(videoEntities));
            }
        }
    }


    @Override
    public void onNavigationLeftMenuClick() {
        if (mChatPresenter != null) {
            mChatPresenter.onNavigationLeftMenuClick();
        }
    }

    /**
     * Only target 5, which hides the input control, and target 6, which acts like tapping the
     * right navigation button, are handled; code and both mail addresses are not used.
     */
    @Override
    public void onHelperAction(int target, int code, String fromTmail, String toTmail) {
        if (mView == null) {
            return;
        }
        switch (target) {
            case 5:
                mView.hideInputControl();
                break;
            case 6:
                onNavigationRightClick();
                break;
        }
    }

    @Override
    public void onDestroyPresenter() {
        // Unsubscribes first, then drops the view, sender and inner presenter; methods that use
        // mView or mMessageSender without a null check must not be called after this.
        unRegisterEmojiReceiver();
        mView = null;
        mMessageSender = null;
        mChatPresenter = null;
    }

    @Override
    public void onNavigationTitleClick() {
        if (mChatPresenter != null) {
            mChatPresenter.onNormalTitleClick();
        }
    }

    @Override
    public void onNavigationRightClick() {
        if (mChatPresenter != null) {
            mChatPresenter.onNavigationRightClick();
        }
    }

    /**
     * The inner presenter gets the press first, and if it consumes it this returns true. Otherwise
     * type 0 opens the main activity, type 2 finishes the hosting activity, and any other type
     * does nothing; all of these return false, as does a missing context.
     */
    @Override
    public boolean onBackPress(final int type) {
        if (mView.getContext() == null) {
            return false;
        }

        if (mChatPresenter != null) {
            if (mChatPresenter.onBackPress()) {
                return true;
            }
        }
        if (type == 0) {
            MessageModel.getInstance().openMainActivity(mView.getContext());
        } else if (type == 2) {
            //点击左上角返回键直接关闭 Chat 界面
            mView.getCurFragment().getActivity().finish();
        }
        return false;
    }

    /**
     * Needs external storage, then camera and audio permission. Because the check short-circuits,
     * a missing camera permission is requested alone; the audio check and the video view then come
     * from onPermissionGranted.
     */
    @Override
    public void onVideoRequest() {
        try {
            if (!FileUtils.checkSDCard()) {
                mView.showTextViewPrompt("SD 不存在！");
                return;
            }
            if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.RECORD_AUDIO)) {
                mView.showVideoView();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "recordVideo is failed:" + e);
        }
    }

    /**
     * Stages non-empty text as an input preview; empty text is ignored.
     */
    @Override
    public void onTextRequest(String content) {
        if (!TextUtils.isEmpty(content)) {
            mView.addInputView(mMessageSender.buildInputText(content));
        }
    }

    @Override
    public void onTagChanged(int tag) {
        if (mChatPresenter != null) {
            mChatPresenter.onTagChanged(tag);
        }
    }

    /**
     * Non-empty text wins over staged input. Text of up to 2048 characters is sent with the inner
     * presenter's @ members attached, and those members are then cleared. At 2049 characters a
     * toast is shown and false is returned, leaving the text in place. Empty text falls back to
     * sending the staged input cache.
     */
    @Override
    public boolean onSendTextRequest(String text, Map<String, Object> inputCache) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 2048) {
                Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.string_length_too_long), Toast.LENGTH_LONG).show();
                return false;
            }
            if (mChatPresenter != null) {
                List<CTNMessage> messages = mMessageSender.sendText(text, mChatPresenter.getChatAtMembers());
                sendChatMsgToFragment(messages);
                mChatPresenter.clearChatAtMembers();
            } else {
                List<CTNMessage> messages = mMessageSender.sendText(text);
                sendChatMsgToFragment(messages);
            }
            return true;
        }
        return sendInputCache(inputCache, false);
    }

    /**
     * Burn variant of onSendTextRequest, with the same 2048-character limit. Text goes out with
     * the burn flag and, unlike the plain path, the control bar is cleared here. Empty text sends
     * the cache as burn messages.
     */
    @Override
    public boolean onSendBurnRequest(String text, Map<String, Object> inputCache) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 2048) {
                Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.string_length_too_long), Toast.LENGTH_LONG).show();
                return false;
            }
            if (mChatPresenter != null) {
                List<CTNMessage> messages = mMessageSender.sendText(text, mChatPresenter.getChatAtMembers(), true);
                sendChatMsgToFragment(messages);
                mChatPresenter.clearChatAtMembers();
            } else {
                List<CTNMessage> messages = mMessageSender.sendText(text, true);
                sendChatMsgToFragment(messages);
            }
            mView.clearControlBarText();
            return true;
        }
        return sendInputCache(inputCache, true);
    }


    /**
     * Sends the bodies of each CTNMessage in the cache in map iteration order, skipping values of
     * other types. For burn sending, any entry that is not a text, voice, image or video message
     * makes the count fall short, so the whole batch is refused with a tip. For example, three
     * entries with one file body give 2 < 3, and nothing is sent. On success the input area is
     * hidden and true is returned; a null or empty cache returns false.
     */
    private boolean sendInputCache(Map<String, Object> inputLists, boolean isSend2Burn) {
        if (inputLists != null && !inputLists.isEmpty()) {
            int msgCount = inputLists.size();
            List<MessageBody> messageBodies = new ArrayList<>();
            for (Map.Entry<String, Object> entry : inputLists.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof CTNMessage) {
                    CTNMessage msg = (CTNMessage) value;
                    MessageBody body = msg.getMsgBody();
                    if (isSend2Burn) {
                        if (body instanceof CommonBody.TextBody || body instanceof CommonBody.VoiceBody ||
                                body instanceof CommonBody.ImageBody || body instanceof CommonBody.VideoBody) {
                            messageBodies.add(body);
                        }
                    } else {
                        messageBodies.add(body);
                    }
                }
            }
            if (isSend2Burn && messageBodies.size() < msgCount) {
                ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.secret_msg_send_tips));
                return false;
            }
            if (messageBodies.size() > 0) {
                List<CTNMessage> messages = isSend2Burn ? mMessageSender.sendBurnMessagesByBody(messageBodies) :
                        mMessageSender.sendMessagesByBody(messageBodies);
                sendChatMsgToFragment(messages);
                mView.hideInputControl();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onQuickSendPic(String path) {
    }

    @Override
    public void startVoiceRecord() {
        // Does nothing without an inner presenter; otherwise it stops audio playback before
        // starting a recording.
        if (mChatPresenter == null) {
            return;
        }
        mChatPresenter.stopAudio();
        mChatPresenter.startSoundRecording();
    }

    @Override
    public void stopVoiceRecord() {
        if (mChatPresenter == null) {
            return;
        }
        mChatPresenter.stopSoundRecording();
    }

    @Override
    public void onVoiceRecordSuccess(String localPath, long duration) {
        // Sends the recording when the view is in send mode and stages it otherwise. With no view,
        // isSend stays false and staging is skipped too, so the recording goes nowhere. The long
        // duration is narrowed to int.
        mVoiceName = localPath;
        boolean isSend = false;
        if (mView != null) {
            isSend = mView.isSend();
        }
        if (isSend) {
            List<CTNMessage> messages = mMessageSender.sendVoice(mVoiceName, (int) duration);
            sendChatMsgToFragment(messages);
        } else {
            if (mView != null) {
                mView.addInputView(mMessageSender.builiInputVoice(mVoiceName, (int) duration));
            }
        }
    }

    @Override
    public void onVoiceRecordFail(int errorCode) {
        // -1 shows the no-SD-card prompt and -2 the record-failed prompt; any other code shows
        // nothing.
        switch (errorCode) {
            case -1:
                if (mView != null) {
                    mView.showTextViewPrompt(mView.getContext().getString(R.string.no_sd_card));
                }
                break;
            case -2:
                if (mView != null) {
                    mView.showTextViewPrompt(mView.getContext().getString(R.string.record_failed));
                }
                break;
        }
    }


    @Override
    public void onChoosePic(boolean fromPicture) {
        // The gallery path needs both storage permissions and opens GalleryActivity with request
        // code 1, allowing up to nine items, videos and an original-picture option; the pick
        // returns in case 1 of onActivityResult. The camera path needs camera permission and goes
        // to takePic. If a permission is missing, it is requested and nothing opens now.
        if (fromPicture) {
            if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                GalleryConfig config = new GalleryConfig.Build()
                        .setAnimation(R.anim.push_left_in, R.anim.out_left_out)
                        .setLimitPickPhoto(9)
                        .setSinglePhoto(false)
                        .setHasOriginalPic(true)
                        .setHasVideo(true)
                        .setMaxVideoTime(300)
                        .setMaxImageSize(31457280)
                        .build();
                config.setTypeInclude(false);
                GalleryActivity.openActivity((Activity) mView.getContext(), config, 1);
            }
        } else {

            if (hasPermission(Manifest.permission.CAMERA)) {
                takePic();
            }
        }
    }

    /**
     * Chooses a fresh name in the app camera cache, so name N gives DIR_APP_CACHE_CAMERA/N.jpg. It
     * then starts capture with request code 2, which onActivityResult reads, and keeps the path in
     * mCameraPath so saveInstanceState can store it.
     */
    private void takePic() {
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
        CameraUtils.getIntance().takePhoto(mCameraDir, mCameraPath, (Activity) mView.getContext(), 2);
    }

    @Override
    public boolean hasPermission(String... permissions) {
        // Checks through the current fragment; when any permission is missing, it asks the
        // fragment to request all of them and returns false. Grants and denials are handled in
        // onPermissionGranted and onPermissionDenied. With no current fragment it throws
        // IllegalArgumentException, so callers need an attached fragment.
        if (mView.getCurFragment() == null) {
            throw new IllegalArgumentException("is not allow request permission");
        }
        BaseTitleFragment titleFragment = mView.getCurFragment();
        boolean hasPermission = titleFragment.hasPermission(permissions);
        if (!hasPermission) {
            titleFragment.requestPermissions(permissions);
        }
        return hasPermission;
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
        // Resumes the action a grant was waiting for, keyed by request code. Code 2 opens the
        // video view once camera and audio are both held, 3 takes a photo, 10 calls
        // openVideoCall(false), and 11 calls openVideoCall(true) after camera and audio. The
        // cross-check through hasPermission requests the other permission if it is still missing,
        // which leads back here.
        if (grantedPermissions != null && grantedPermissions.size() > 0) {
            for (String grantedPermission : grantedPermissions) {
                switch (grantedPermission) {
                    case Manifest.permission.RECORD_AUDIO:
                        if (requestCode == 2) {
                            if (hasPermission(Manifest.permission.CAMERA)) {
                                mView.showVideoView();
                            }
                        } else if (requestCode == 10) {
                            if (mChatPresenter != null) {
                                mChatPresenter.openVideoCall(false);
                            }
                        } else if (requestCode == 11) {
                            if (hasPermission(Manifest.permission.CAMERA) && mChatPresenter != null) {
                                mChatPresenter.openVideoCall(true);
                            }
                        }
                        break;
                    case Manifest.permission.CAMERA:
                        if (requestCode == 3) {
                            takePic();
                        } else if (requestCode == 2) {
                            if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                mView.showVideoView();
                            }
                        } else if (requestCode == 11) {
                            // Each granted permission is visited in turn, so with both granted
                            // under code 11 the audio branch already opened the call; this branch
                            // opens it only when audio was granted earlier.
                            if (!grantedPermissions.contains(Manifest.permission.RECORD_AUDIO)
                                    && hasPermission(Manifest.permission.RECORD_AUDIO) && mChatPresenter != null) {
                                mChatPresenter.openVideoCall(true);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
        // Shows a prompt per denied permission: camera for codes 3 and 2, audio for codes 1 and 2,
        // and either storage permission for any code. With both storage permissions denied, the
        // storage prompt is shown once for each.
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            for (String deniedPermission : deniedPermissions) {
                switch (deniedPermission) {
                    case Manifest.permission.CAMERA:
                        if (requestCode == 3) {
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.camera_fail_check_permission));
                        } else if (requestCode == 2) {
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.camera_record_fail_check_permission));
                        }
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        if (requestCode == 1) {
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.record_fail_check_permission));
                        } else if (requestCode == 2) {
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.camera_record_fail_check_permission));
                        }
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        mView.showTextViewPrompt(mView.getContext().getString(R.string.chat_phone_storage_permission));
                        break;
                }
            }
        }
    }


    @Override
    public void onFragmentResult(String tag, Object result) {
        // Handles results of the file chooser and card picker opened from onFunctionRequest, then
        // forwards every non-empty tag to the inner presenter. A null file result returns before
        // forwarding.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        switch (tag) {
            case "CHOOSE_FILE_ACTION":
                if (result == null) {
                    return;
                }
                List fileBodies = (List) result;
                // On mobile data the files wait in a confirmation dialog tagged CHAT_FILE_REQUEST
                // and are sent later through sendChatMsg; on other networks they are sent at once.
                if (NetworkUtils.isMobile(mView.getContext())) {
                    mView.showTitleDialog(mView.getContext().getString(R.string.chat_flow_tips), mView.getContext().getString(R.string.chat_no_wifi_tips),
                            mView.getContext().getString(R.string.cancel), mView.getContext().getString(R.string.chat_continue), CHAT_FILE_REQUEST, fileBodies);
                } else {
                    sendChatMsgToFragment(mMessageSender.sendFiles((List) result));
                }
            case "select_my_vcard":
                if (result instanceof CdtpCard) {

                    CdtpCard card = (CdtpCard) result;
                    sendChatMsgToFragment(mMessageSender.sendCard(card));
                }
                break;
        }
        if (mChatPresenter != null) {
            mChatPresenter.onFragmentResult(tag, result);
        }
    }

    @Override
    public void setOnPause() {
        // Lifecycle hints are only forwarded; this presenter keeps no pause state.
        if (mChatPresenter != null) {
            mChatPresenter.setOnPause();
        }
    }

    @Override
    public void setOnShow() {
        if (mChatPresenter != null) {
            mChatPresenter.setOnShow();
        }
    }

    @Override
    public void sendMsg(MessageBody messageBody) {
        // Wraps one body in a list and sends it; after destroy it does nothing.
        if (mMessageSender != null) {
            List<MessageBody> messageBodies = new ArrayList<>();
            messageBodies.add(messageBody);
            mMessageSender.sendMessagesByBody(messageBodies);
        }
    }

    /** Hands the messages just sent to the chat screen's presenter, which shows them. */
    private void sendChatMsgToFragment(List<CTNMessage> messages) {
        // Null or empty lists and a missing inner presenter are ignored, so callers can pass
        // sender results without checking them.
        if (mChatPresenter != null && messages != null && !messages.isEmpty()) {
            mChatPresenter.sendChatMsgs(messages);
        }
    }

    @Override
    public void setInnerPresenter(InnerChatPresenter presenter) {
        // Shares this presenter's sender with the inner presenter so both send through the same
        // instance.
        mChatPresenter = presenter;
        if (mChatPresenter != null) {
            mChatPresenter.setChatMessageSender(mMessageSender);
        }
    }

    @Override
    public void onChatEditCopy(String path, String origPath) {
        // Builds an image body from a pasted path. An existing path becomes the image path;
        // failing that, an existing origPath becomes the big-image path; otherwise a not-found
        // prompt ends the method. Dimensions come from origPath when it is non-empty, otherwise
        // from path, with index 0 as width and 1 as height. The body goes to a confirmation dialog
        // under COPY_PICTURE and returns through sendChatMsg.
        int enable = 0;
        CommonBody.ImageBody photoBody = new CommonBody.ImageBody();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            photoBody.setImagePath(path);
            enable = 1;
        } else if (!TextUtils.isEmpty(origPath) && new File(origPath).exists()) {
            photoBody.setBigImagePath(origPath);
            enable = 1;
        }
        if (enable == 0) {
            mView.showTextViewPrompt(mView.getContext().getString(R.string.message_img_not_exist));
            return;
        }
        String realPath = path;
        if (!TextUtils.isEmpty(origPath)) {
            realPath = origPath;
        }
        int[] imageSize = ChatUtils.getInstance().getImageSize(realPath);
        photoBody.setW(imageSize[0]);
        photoBody.setH(imageSize[1]);
        mView.showTipImgDialog(COPY_PICTURE, photoBody);
    }

    @Override
    public void onFunctionRequest(String myTmail, String toTmail, TNPNoticeMenu noticeMenu) {
        // Dispatches an input-panel menu item. Items with a URL go by scheme: toon routes the URL
        // directly with chat and card info and may get JSON items back to send; http opens the
        // web-app router with that info packed as userInfo JSON; taip is rewritten to http and
        // passed with host details to the taip router. Items without a URL are matched by key. The
        // view's context must be an Activity, or nothing happens.
        if (noticeMenu == null) {
            LogUtils.i(TAG, "onFunctionRequest bean is null, return...");
            return;
        }
        Object context = mView.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        if (!TextUtils.isEmpty(noticeMenu.getUrl())) {
            String url = noticeMenu.getUrl();
            if (!TextUtils.isEmpty(url)) {
                Map<String, Object> map = new HashMap<>();
                // The toon and http branches need an inner presenter for the two Tmail values;
                // without one, such URLs do nothing.
                if (url.startsWith("toon") && mChatPresenter != null) {
                    map.put("activity", activity);
                    map.put("myTmail", mChatPresenter.getMyTmail());
                    map.put("talkerTmail", mChatPresenter.getTalkerTmail());
                    // The default card adds name and avatar only when they are non-empty; a
                    // missing card leaves both out.
                    CdtpCard defaultCard = ContactManager.getInstance().getDefaultCard(mChatPresenter.getMyTmail(), false);
                    if (defaultCard != null) {
                        if (!TextUtils.isEmpty(defaultCard.getName())) {
                            map.put("myName", defaultCard.getName());
                        }
                        if (!TextUtils.isEmpty(defaultCard.getAvatar())) {
                            map.put("myAvatar", defaultCard.getAvatar());
                        }
                    }
                    if (noticeMenu instanceof TNPInputEntity) {
                        TNPInputEntity inputEntity = (TNPInputEntity) noticeMenu;
                        Map<String, Object> inputExt = inputEntity.getExtInfo();
                        // extInfo is serialized to its own JSON string here, whereas the http
                        // branch puts the raw map inside userInfo and serializes the whole map.
                        map.put("extInfo", JsonConversionUtil.toJson(inputExt));
                    }
                    // A non-null reply is cast to a list of JSON objects. Type 0 builds a file
                    // body and type 1 a text body, with missing fields defaulting to empty strings
                    // or 0, and other types are skipped. All bodies go out as one batch; for
                    // example, one object with type 1 and text "hi" sends one text message.
                    AndroidRouter.open(url.trim(), map).call(new Resolve<Object>() {
                        @Override
                        public void call(Object result) {
                            if (result != null) {
                                try {
                                    List<JSONObject> jsonObjects = (List<JSONObject>) result;
                                    if (!jsonObjects.isEmpty()) {
                                        List<MessageBody> bodies = new ArrayList<>();
                                        for (JSONObject jsonObject : jsonObjects) {
                                            // -1 for a missing type means the object matches
                                            // neither branch and is skipped.
                                            int cdtpType = -1;
                                            if (jsonObject.has("type")) {
                                                cdtpType = jsonObject.getInt("type");
                                            }
                                            if (cdtpType == 0) {//发送文件
                                                CommonBody.FileBody fileBody = new CommonBody.FileBody();
                                                String localPath = "";
                                                if (jsonObject.has("localPath")) {
                                                    localPath = jsonObject.getString("localPath");
                                                }
                                                fileBody.setLocalPath(localPath);
                                                long size = 0;
                                                if (jsonObject.has("size")) {
                                                    size = jsonObject.getLong("size");
                                                }
                                                fileBody.setSize(size);
                                                String format = "";
                                                if (jsonObject.has("format")) {
                                                    format = jsonObject.getString("format");
                                                }
                                                fileBody.setFormat(format);
                                                String desc = "";
                                                if (jsonObject.has("desc")) {
                                                    desc = jsonObject.getString("desc");
                                                }
                                                fileBody.setDesc(desc);
                                                bodies.add(fileBody);
                                            } else if (cdtpType == 1) {//发送文字
                                                CommonBody.TextBody textBody = new CommonBody.TextBody();
                                                String text = "";
                                                if (jsonObject.has("text")) {
                                                    text = jsonObject.getString("text");
                                                }
                                                textBody.setText(text);
                                                bodies.add(textBody);
                                            }
                                        }
                                        if (!bodies.isEmpty()) {
                                            List<CTNMessage> messages = mMessageSender.sendMessagesByBody(bodies);
                                            sendChatMsgToFragment(messages);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else if (url.startsWith("http") && mChatPresenter != null) {
                    map.put("activity", activity);
                    map.put("appUrl", url);
                    Map<String, Object> extraInfo = new HashMap<>();
                    extraInfo.put("myTmail", mChatPresenter.getMyTmail());
                    extraInfo.put("talkerTmail", mChatPresenter.getTalkerTmail());
                    CdtpCard defaultCard = ContactManager.getInstance().getDefaultCard(mChatPresenter.getMyTmail(), false);
                    if (defaultCard != null) {
                        if (!TextUtils.isEmpty(defaultCard.getName())) {
                            extraInfo.put("myName", defaultCard.getName());
                        }
                        if (!TextUtils.isEmpty(defaultCard.getAvatar())) {
                            extraInfo.put("myAvatar", defaultCard.getAvatar());
                        }
                    }
                    if (noticeMenu instanceof TNPInputEntity) {
                        TNPInputEntity inputEntity = (TNPInputEntity) noticeMenu;
                        extraInfo.put("extInfo", inputEntity.getExtInfo());
                    }
                    map.put("userInfo", JsonConversionUtil.toJson(extraInfo));
                    // Opens the web-app page through the router's tnwebappui openapp path, with
                    // the page URL under appUrl.
                    AndroidRouter.open("toon", "tnwebappui", "/openapp", map).call();
                } else if (url.startsWith("taip")) {
                    // A taip item without host info is ignored.
                    if (noticeMenu.getTaipHost() == null) {
                        return;
                    }
                    TaipHostEntity hostEntity = noticeMenu.getTaipHost();
                    final JSONObject params = new JSONObject();
                    try {
                        params.put("myTmail", myTmail);
                        params.put("talkerTmail", toTmail);
                        params.put("command", hostEntity.getCommand());
                        params.put("commandSpace", hostEntity.getCommandSpace());
                        params.put("host", hostEntity.getHost());
                        params.put("port", hostEntity.getPort());
                        url = url.replaceFirst("taip", "http");
                        Map<String, Object> tnpMap = new HashMap<>();
                        tnpMap.put("activity", activity);
                        tnpMap.put("myTmail", myTmail);
                        tnpMap.put("url", url);
                        tnpMap.put("params", params.toString());
                        AndroidRouter.open("toon://ttaip/dealTaipUrl", tnpMap).call();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Without a URL, the menu key picks the action. Keys are compared with string
            // resources, so they must match the current locale's text.
            String key = noticeMenu.getKey();
            if (TextUtils.equals(key, activity.getString(R.string.input_videocall))) {
                if (mChatPresenter != null) {
                    mChatPresenter.handleVideoCall();
                }
            } else if (TextUtils.equals(key, activity.getString(R.string.input_location))) {
                // Opens the location map with LOCATION_REQUEST; onActivityResult expects its
                // success as result code 1500.
                MessageModel.getInstance().openLocationMapForAnim(activity, 4,
                        R.anim.push_left_in, 0, 0, R.anim.out_left_out, LOCATION_REQUEST);
            } else if (TextUtils.equals(key, activity.getString(R.string.input_file))) {
                // Opens the file chooser under the CHOOSE_FILE_ACTION tag, which onFragmentResult
                // matches.
                MessageModel.getInstance().openSingleFragment(activity, null, "CHOOSE_FILE_ACTION",
                        null, ChatChooseFileFragment.class);
            } else if (TextUtils.equals(key, activity.getString(R.string.input_card))) {
                Bundle bundle = new Bundle();
                bundle.putString("tmail", myTmail);
                MessageModel.getInstance().openSingleFragment(activity, "", "select_my_vcard",
                        bundle, TmailSingleChatSelectMyVcardFragment.class);

            } else if (TextUtils.equals(key, activity.getString(R.string.helper_write))
                    || TextUtils.equals(key, activity.getString(R.string.helper_traceless))
                    || TextUtils.equals(key, activity.getString(R.string.helper_at))
                    || TextUtils.equals(key, activity.getString(R.string.helper_markdown))) {
                String title = noticeMenu.getTitle();
                Bundle bundle = new Bundle();
                bundle.putString("topic_title", title);
                bundle.putString("topic_myTmail", myTmail);
                bundle.putString("topic_receiveTmail", toTmail);
                // Traceless gives topic type 3 and @ gives 5. Otherwise the chat type decides:
                // single gives 2; group, discuss or group app give 4; any other chat type gives 0.
                // Markdown also sets is_mark_down, so markdown in a single chat gives type 2 with
                // the flag.
                int topicType = 0;
                if (TextUtils.equals(key, activity.getString(R.string.helper_traceless))) {
                    topicType = 3;
                } else if (TextUtils.equals(key, activity.getString(R.string.helper_at))) {
                    topicType = 5;
                } else if (mChatType == MsgConstants.CHAT_SINGLE_MSG) {
                    topicType = 2;
                } else if (mChatType == MsgConstants.CHAT_GROUP_MSG
                        || mChatType == MsgConstants.CHAT_DISCUSS_MSG
                        || mChatType == MsgConstants.CHAT_GROUP_APP_MSG) {
                    topicType = 4;
                }
                if (TextUtils.equals(key, activity.getString(R.string.helper_markdown))) {
                    bundle.putBoolean("is_mark_down", true);
                }
                TmailSenderHelper.newWritten(activity, bundle, topicType);
            }
        }
    }

    @Override
    public void onAfterTextChanged(Editable s) {
        handleEdit(s.toString());
    }

    /**
     * Treats edited text that is an existing file path as a pasted image. The path is removed from
     * the control bar and then passed to onChatEditCopy: as origPath if it lies under the
     * compressed-image cache directory, otherwise as path. Blank text, ordinary text and paths
     * that are not files are left alone.
     */
    private void handleEdit(String text) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            if (new File(text).isFile()) {
                String content = mView.getControlBarText();
                if (!TextUtils.isEmpty(content)) {
                    if (content.contains(text)) {
                        mView.clearControlBarText();
                        content = content.replace(text, "");
                        mView.setControlBarText(content);
                    }
                }
                String copyOrigPath = null;
                String copyPath = null;
                if (text.contains(CommonConfig.Tmail_File_Path.DIR_APP_CACHE_IMAGE_COMPRESS)) {
                    copyOrigPath = text;
                } else {
                    copyPath = text;
                }
                onChatEditCopy(copyPath, copyOrigPath);
            }
        }
    }

    /**
     * Nulls the group after unsubscribing, so repeated calls skip it.
     */
    private void unRegisterEmojiReceiver() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
            mSubscriptions = null;
        }
    }

    @Override
    public void saveInstanceState(Bundle bundle) {
        // Stores only the camera path, under the same camera_path key that the camera result uses;
        // an empty path is not written.
        if (bundle != null) {
            if (!TextUtils.isEmpty(mCameraPath)) {
                bundle.putString("camera_path", mCameraPath);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores mCameraPath only when a non-empty value was saved; otherwise the current value
        // stays.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("camera_path");
            if (!TextUtils.isEmpty(cameraPath)) {
                mCameraPath = cameraPath;
            }
        }
    }
}
