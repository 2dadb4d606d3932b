/*
 * Shows a chat message carrying a file attachment as a card and keeps its status icon, progress
 * and size in line with transfers that ChatAttachmentManager reports. buildItemView must run
 * first, because it finds the views that every other method writes to. showChatMessageView then
 * reads the FileBody, derives mMsgCode and registers the shared callback under a key made from the
 * transfer identifier plus mMsgCode. Transfer events change the body's status and progress and
 * redraw through showFileStatus. Percentages are also cached per transfer id in PROGRESS_MAP, so
 * the callback is detached on view detach and re-registered on attach.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.customviews.FileProgressView;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.CameraUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.dialog.ChatErrorDialog;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.module.utils.icloud.ChatAttachmentManager;
import com.garlatro.module.utils.icloud.FileTransferCallback;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件卡片 item（发送和显示一起）
 */
public class MessageFileItem extends MessageBaseItemFactory {

    /**
     * Key for the download listener, equal to the download identifier plus mMsgCode. It stays 0
     * until registerListener finds a transfer, and showFileStatus also uses it as the PROGRESS_MAP
     * lookup key.
     */
    private int mDownloadListenerKey;
    /**
     * Key for the upload listener, built like mDownloadListenerKey from the upload identifier of
     * the local path; 0 until one is found.
     */
    private int mUploadListenerKey;
    private LinearLayout mFileLayout;
    /**
     * Found only in the left layout, so it stays null for right-side items; that is why every use
     * of it is null-checked.
     */
    private ImageView mFileDownloadStatus;
    private TextView mFileSize;
    private ImageView mFileIcon;
    private TextView mFileTitle;
    private FileProgressView mProgress;
    private CommonBody.FileBody mFileBody;
    private boolean mAutoFinish;
    /**
     * Hash of the message id, or 0 when the id is empty; added to transfer identifiers so that
     * keys carry a per-message offset.
     */
    private int mMsgCode;
    /**
     * True for a right-side item whose file is not yet downloaded (status not 2) while the message
     * send status is 1; such an item then follows the download path like a left-side item.
     */
    private boolean isSync;
    /**
     * Transfer id to last reported percentage (0 to 100), written by onProgress and removed on
     * finish, cancel or fail.
     */
    private Map<Integer, Integer> PROGRESS_MAP = new HashMap<>();

    public MessageFileItem(Context mContext, ChatActionListener listener, int type) {
        super(mContext,listener, type);
    }

    private void removeCacheProgress(int id) {
        if (null != PROGRESS_MAP) {
            if (PROGRESS_MAP.containsKey(id)) {
                PROGRESS_MAP.remove(id);
            }
        }
    }

    /**
     * Returns the cached percentage for id when one exists, otherwise the current value passed in;
     * e.g. a cached 40 with a body progress of 0 yields 40.
     */
    private int getCacheProgress(int current, int id) {
        if (null == PROGRESS_MAP) {
            return 0;
        }

        Integer progress = PROGRESS_MAP.get(id);
        if (null != progress) {
            current = progress;
        }
        return current;
    }

    /**
     * Recreates the map if it is null, so a put never fails on a missing map.
     */
    private void putCacheProgress(int id, int progress) {
        if (null == PROGRESS_MAP) {
            PROGRESS_MAP = new HashMap<>();
        }
        PROGRESS_MAP.put(id, progress);
    }

    /**
     * Casts mContext to Activity, so this item must be built with an Activity context or the cast
     * throws.
     */
    private void showErrorDialog(int errorCode, String errorText) {
        String title = "Error Code :" + errorCode;
        ChatErrorDialog.newInstance(title, errorText).showDialog((Activity) mContext);
    }

    @Override
    protected View buildItemView(ViewGroup parent) {
        View viewLeft;
        // mListType -1 selects the left (received) layout; any other value selects the right
        // layout, which has no download status icon.
        if (mListType == -1) {
            viewLeft = View.inflate(mContext, R.layout.item_chat_file_left, parent);
            mFileLayout = (LinearLayout) viewLeft.findViewById(R.id.layout_file_left);
            mFileSize = (TextView) viewLeft.findViewById(R.id.tv_file_size_left);
            mFileIcon = (ImageView) viewLeft.findViewById(R.id.img_file_icon_left);
            mFileTitle = (TextView) viewLeft.findViewById(R.id.txt_file_title_left);
            mProgress = (FileProgressView) viewLeft.findViewById(R.id.file_progress_left);
            mFileDownloadStatus = (ImageView) viewLeft.findViewById(R.id.iv_file_download_status);
        } else {
            viewLeft = View.inflate(mContext, R.layout.item_chat_file_right, parent);
            mFileLayout = (LinearLayout) viewLeft.findViewById(R.id.layout_file_right);
            mFileSize = (TextView) viewLeft.findViewById(R.id.tv_file_size_right);
            mFileIcon = (ImageView) viewLeft.findViewById(R.id.img_file_icon_right);
            mFileTitle = (TextView) viewLeft.findViewById(R.id.txt_file_title_right);
            mProgress = (FileProgressView) viewLeft.findViewById(R.id.file_progress_right);
        }
        // Runs after the lookups because it styles mFileLayout, mFileTitle and mFileSize.
        initSkin();
        return viewLeft;
    }

    /**
     * Picks the bubble drawable and theme color keys by side, tints the drawable and colors both
     * texts. Any exception is only logged, so a theming failure leaves the layout's default look.
     */
    private void initSkin() {
        try {
            Drawable drawable;
            String layoutColor;
            String textColor;
            String subtitleColor;
            if (mListType == -1) {
                drawable = mContext.getResources().getDrawable(R.drawable.chat_item_left_bg);
                layoutColor = "msg_bg_main_color";
                textColor = "msg_text_main_color";
                subtitleColor = "msg_text_subtitle_color";
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.chat_item_right_bg);
                layoutColor = "msg_bg_owner_color";
                textColor = "msg_text_owner_color";
                subtitleColor = "msg_text_ownerSubtitle_color";
            }
            Drawable d = ThemeConfigUtil.getDrawableWithColor(drawable, layoutColor);
            mFileLayout.setBackground(d);
            IMSkinUtils.setTextColor(mFileTitle, textColor);
            IMSkinUtils.setTextColor(mFileSize, subtitleColor);
        } catch (Exception e) {
            LogUtils.w("MessageFileItem", "initSkin is failed");
        }
    }

    @Override
    protected void showChatMessageView(CTNMessage bean) {
        if (bean == null) {
            LogUtils.e("MessageFileItem", "showChatMessageView ->bean is null");
            return;
        }
        // Assumes the message body is a FileBody; any other body type makes this cast throw.
        mFileBody = (CommonBody.FileBody) bean.getMsgBody();
        // Computed before registerListener because both listener keys add this value.
        mMsgCode = !TextUtils.isEmpty(bean.getMsgId()) ? bean.getMsgId().hashCode() : 0;
        registerListener(mFileBody);
        fillView();
    }

    @Override
    protected void setItemViewListener() {
        //文件点击查看
        mFileLayout.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                if (mChatActionListener != null){
                    mChatActionListener.onFileDisplay(mChatMessageBean);
                }
            }
        });
    }

    /**
     * Adds cancel entries to the long-press menu. The download side offers a cancel entry only
     * while the file status is 1 (downloading); the send side offers one only when the send status
     * is 3.
     */
    @Override
    protected void setHandleMsgItem(List<String> list, CTNMessage bean) {
        super.setHandleMsgItem(list, bean);

        if (bean == null) {
            return;
        }

        if (list == null) {
            list = new ArrayList<String>();
        }
        if ((mListType == -1) || (isSync)) {
            if ((mFileBody != null) && (mFileBody.getStatus() == 1)) {
                list.add(mContext.getString(R.string.message_file_download_cancel));
            }
        } else if (bean.getSendStatus() == 3) {
            list.add(mContext.getString(R.string.message_file_send_cancel));
        }
    }

    @Override
    public void onViewAttach() {
        super.onViewAttach();
        // Re-registers on attach because onViewDetach drops both listeners.
        if (null != mFileBody) {
            registerListener(mFileBody);
        }
    }

    @Override
    public void onViewDetach() {
        super.onViewDetach();
        // Removes both keys even if one was never set, in which case it is still 0.
        unRegisterListener();
    }

    /**
     * A file not yet downloaded (status not 2) is looked up by URL as a download; an identifier of
     * -1 means no transfer is known and nothing is registered. A downloaded file on the right side
     * whose send status is not 1 is looked up by local path as an upload instead. Example:
     * identifier 17 with mMsgCode 1000 gives key 1017.
     */
    private void registerListener(CommonBody.FileBody fileBody) {
        if (null == fileBody) {
            LogUtils.i("MessageFileItem", "registerListener data is null");
            return;
        }
        if (fileBody.getStatus() != 2) {
            int id = ICloudManager.getInstance().getDownLoadIdentifier(fileBody.getUrl());
            if (id != -1) {
                mDownloadListenerKey = id + mMsgCode;
                ChatAttachmentManager.peekInstance().
                        registerListener(mDownloadListenerKey, callback);
            }

            if (mListType == 1) {
                isSync = mChatMessageBean.getSendStatus() == 1;
            }
        } else if (mChatMessageBean.getSendStatus() != 1 && mListType == 1) {
            isSync = false;
            int id = ICloudManager.getInstance().getUploadIdentifier(fileBody.getLocalPath());
            if (id != -1) {
                mUploadListenerKey = id + mMsgCode;
                ChatAttachmentManager.peekInstance().registerListener(mUploadListenerKey, callback);
            }
        }
    }

    private void unRegisterListener() {
        ChatAttachmentManager.peekInstance().unRegisterListener(mUploadListenerKey, callback);
        ChatAttachmentManager.peekInstance().unRegisterListener(mDownloadListenerKey, callback);
    }

    /**
     * Attaches the long-click menu to the card and wires the status icon: while downloading
     * (status 1) it cancels the download; in any other status it asks the listener to display the
     * file.
     */
    private void fillView() {
        setItemViewLongClick(mFileLayout);
        if (mFileDownloadStatus != null) {
            mFileDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mChatMessageBean != null && mFileBody != null && mChatActionListener != null) {
                        if (mFileBody.getStatus() == 1) {
                            mChatActionListener.onCancelDownloadFile(mChatMessageBean);
                        } else {
                            mChatActionListener.onFileDisplay(mChatMessageBean);
                        }
                    }
                }
            });
        }
        showFile();
    }

    private void showFile() {
        if (mFileBody == null) {
            return;
        }
        showFileStatus(mFileBody);

        mFileSize.setText(ChatUtils.formatFileSize(mFileBody.getSize()));
        mFileTitle.setText(!TextUtils.isEmpty(mFileBody.getDesc()) ? mFileBody.getDesc() : "");

        // Takes the text after the last dot, e.g. "report.pdf" gives "pdf"; with no dot,
        // lastIndexOf returns -1 and the whole name is used.
        String extension = TextUtils.isEmpty(mFileBody.getDesc()) ? "" : mFileBody.getDesc().substring(mFileBody.getDesc().lastIndexOf(".") + 1);
        // An explicit format on the body wins over the suffix lookup.
        String mimeType = TextUtils.isEmpty(mFileBody.getFormat()) ? ChatUtils.getInstance().getMimeTypeBySuffix(extension) : mFileBody.getFormat();
        int resId = ChatUtils.getInstance().getIconResFromMime(mimeType);
        mFileIcon.setImageResource(resId);
    }

    /**
     * Chooses the download path for left items or isSync, and the upload path otherwise. It writes
     * the cached percentage for that side's key back into the body, so a rebound view resumes from
     * the last reported value.
     */
    private void showFileStatus(CommonBody.FileBody fileBody) {
        if (fileBody == null) {
            return;
        }

        if (mListType == -1 || (isSync)) {
            fileBody.setProgress(getCacheProgress(fileBody.getProgress(), mDownloadListenerKey));
            showFileDownloadStatus(fileBody);
        } else {
            fileBody.setProgress(getCacheProgress(fileBody.getProgress(), mUploadListenerKey));
            showFileSendStatus(fileBody);
        }
    }

    /**
     * Status codes, per the case labels: 0 normal, 1 downloading, 2 success, 3 fail, 4 cancel. The
     * progress bar is shown only for 1, and the status icon is hidden for 2 and for unknown codes.
     */
    private void showFileDownloadStatus(CommonBody.FileBody fileBody) {
        switch (fileBody.getStatus()) {
            case 0://normal
                mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
                mProgress.setVisibility(View.INVISIBLE);
                if (mFileDownloadStatus != null) {
                    mFileDownloadStatus.setVisibility(View.VISIBLE);
                    mFileDownloadStatus.setImageResource(R.drawable.item_msg_download);
                }
                break;
            case 1://downloading
                mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
                mProgress.setVisibility(View.VISIBLE);
                long current = fileBody.getProgress();
                mProgress.setCurrent(current);
                if (mFileDownloadStatus != null) {
                    mFileDownloadStatus.setVisibility(View.VISIBLE);
                    mFileDownloadStatus.setImageResource(R.drawable.item_msg_download_cancel);
                }
                break;
            case 2://download success

                mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
                mProgress.setVisibility(View.INVISIBLE);
                if (mAutoFinish) {
                    mProgress.autoProgress();
                }
                if (mFileDownloadStatus != null) {
                    mFileDownloadStatus.setVisibility(View.GONE);
                }
                break;
            case 3://download fail
                mProgress.setVisibility(View.INVISIBLE);
                mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
                if (mFileDownloadStatus != null) {
                    mFileDownloadStatus.setVisibility(View.VISIBLE);
                    mFileDownloadStatus.setImageResource(R.drawable.item_msg_download_failed);
                }
                break;
            case 4://download cancel
                mProgress.setVisibility(View.INVISIBLE);
                mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
                if (mFileDownloadStatus != null) {
                    mFileDownloadStatus.setVisibility(View.VISIBLE);
                    mFileDownloadStatus.setImageResource(R.drawable.item_msg_download);
                }
                break;
            default :
                mProgress.setVisibility(View.INVISIBLE);
                mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
                if (mFileDownloadStatus != null) {
                    mFileDownloadStatus.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Upload progress is never drawn; every send status branch shows only the formatted size.
     */
    private void showFileSendStatus(CommonBody.FileBody fileBody) {
        mProgress.setVisibility(View.INVISIBLE);
        if (mChatMessageBean.getSendStatus() == 3) {
            mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
        } else if (mChatMessageBean.getSendStatus() == 1) {
            mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
        } else if (mChatMessageBean.getSendStatus() == 2) {
            mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
        } else if (mChatMessageBean.getSendStatus() == 5) {
            mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
        } else {
            mFileSize.setText(ChatUtils.formatFileSize(fileBody.getSize()));
        }
    }

    /**
     * One callback instance serves both the upload and the download key. On the download side
     * (left or isSync) events change the body's status; on the upload side only progress changes,
     * and each event redraws through showFileStatus.
     */
    FileTransferCallback callback = new FileTransferCallback() {
        @Override
        public void onStart(final int id) {
            super.onStart(id);
            if (mListType == -1 || (isSync)) {
                mFileBody.setStatus(1);
            }
            showFileStatus(mFileBody);
        }

        @Override
        public void onProgress(final int id, long current, long total) {
            if (null == mFileBody) {
                return;
            }
            // Percentage is current*100/total, computed in long so the product does not overflow
            // int; e.g. 512 of 2048 gives 25. A total of 0 is treated as complete (100), and
            // results above 100 are clamped.
            int progress = 100;
            if (total != 0) {
                progress = (int) ((current * 100) / total);
            }
            if (progress > 100) {
                progress = 100;
            }
            // Cached under the id the manager reports, so a later showFileStatus can restore it.
            putCacheProgress(id, progress);

            if (mListType == -1 || (isSync)) {
                mFileBody.setStatus(1);
            }
            mFileBody.setProgress(progress);
            showFileStatus(mFileBody);
        }

        @Override
        public void onFinish(final int id, String localPath) {
            if (null == mFileBody) {
                return;
            }
            removeCacheProgress(id);
            if (mListType == -1 || (isSync)) {
                // Stores the saved path and status 2, then passes the path to
                // CameraUtils.refreshingMediaScanner.
                mFileBody.setLocalPath(localPath);
                mFileBody.setStatus(2);
                CameraUtils.refreshingMediaScanner(TAppManager.getContext(), localPath);
            }
            showFileStatus(mFileBody);
        }

        @Override
        public void onCancel(final int id) {
            if (null == mFileBody) {
                return;
            }
            removeCacheProgress(id);
            if (mListType == -1 || (isSync)) {
                mFileBody.setStatus(4);
            }
            showFileStatus(mFileBody);

            // Posted to mFileLayout's queue, so it runs after this callback returns; it registers
            // the callback again under the same id so later events for that transfer still reach
            // this item.
            mFileLayout.post(new Runnable() {
                @Override
                public void run() {
                    ChatAttachmentManager.peekInstance().registerListener(id, callback);
                }
            });
        }

        @Override
        public void onFail(final int id, final int errorCode, final String errorText) {
            if (null == mFileBody) {
                return;
            }
            removeCacheProgress(id);
            if (mListType == -1 || (isSync)) {
                mFileBody.setStatus(3);
            }
            showFileStatus(mFileBody);
            // Same deferred re-registration as in onCancel, done after the failed status has been
            // drawn.
            mFileLayout.post(new Runnable() {
                @Override
                public void run() {
                    ChatAttachmentManager.peekInstance().registerListener(id, callback);
                }
            });
        }

        // Sets the message send status to 2, redraws (showFileStatus returns early if mFileBody is
        // null) and shows the error code and text in a dialog, which needs an Activity context.
        @Override
        public void onDetailFail(int id, int errorCode, String errorText) {
            mChatMessageBean.setSendStatus(2);
            showFileStatus(mFileBody);
            showErrorDialog(errorCode, errorText);
        }
    };

}
