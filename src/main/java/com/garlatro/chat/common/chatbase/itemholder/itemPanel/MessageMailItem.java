/*
 * Renders a chat bubble for a mail message and drives the fetching of its .eml file.
 * showChatMessageView stores the MailBody and a hash of the message id, then showMail chooses
 * between a collapsed "show detail" panel, a progress overlay, or the title and preview text.
 * registerListener starts a download through ChatAttachmentManager or attaches to a running
 * upload, and the shared callback writes percentages into PROGRESS_MAP and re-renders.
 * onViewAttach registers that callback and onViewDetach removes it. mListType -1 selects the left
 * layout and left skin, and only mListType 1 tracks uploads.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.customviews.ChatPicImageView;
import com.garlatro.chat.customviews.MessageLoadProgressView;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.OpenFileUtils;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.module.utils.icloud.ChatAttachmentManager;
import com.garlatro.module.utils.icloud.FileTransferCallback;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮件item
 */

public class MessageMailItem extends MessageBaseItemFactory {

    private RelativeLayout mMailLayout;
    private FrameLayout mMailShowDetail;
    private LinearLayout mMailDetail;
    private TextView mMailTitle;
    private TextView mMailContent;
    private View mMailLine;
    private FrameLayout mLoadContainer;
    private MessageLoadProgressView mMailLoadView;

    /**
     * Maps a listener key to the last reported percent. isDownloading treats the mere presence of
     * a key as an active transfer, and entries are removed when the transfer finishes or fails.
     */
    private Map<Integer, Integer> PROGRESS_MAP = new HashMap<>();//upload,download identify map
    /**
     * Transfer identifier plus mMsgCode, set by registerListener; it stays 0 until then.
     */
    private int mDownloadListenerKey;
    private int mUploadListenerKey;
    private MailBody mailBody;
    /**
     * Added to the transfer identifier, so the same identifier yields different listener keys for
     * messages whose ids hash differently.
     */
    private int mMsgCode;//the unique identification of message
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. A left-side mail larger than this is not fetched on
     * attach; it shows the "show detail" panel until tapped.
     */
    private final int DOWNLOAD_LIMIT = 2 * 1024 * 1024; //2M

    /**
     * Set by initSkin and reused by showMail, which switches a text view back to titleKey after a
     * placeholder used subTitleKey.
     */
    private String titleKey, subTitleKey;

    private Context mContext;

    public MessageMailItem(Context context, ChatActionListener chatActionListener, int mListType) {
        super(context, chatActionListener, mListType);
        this.mContext = context;
    }

    @Override
    protected View buildItemView(ViewGroup parent) {
        View view;
        ChatPicImageView loadImageView;
        // -1 picks the left layout ids; every other list type uses the right ones.
        if (mListType == -1) {
            view = View.inflate(mContext, R.layout.item_chat_mail_left, parent);
            mMailLayout = (RelativeLayout) view.findViewById(R.id.layout_mail_left);
            mMailShowDetail = (FrameLayout) view.findViewById(R.id.ll_mail_show_detail_left);
            mMailDetail = (LinearLayout) view.findViewById(R.id.ll_mail_left);
            mMailTitle = (TextView) view.findViewById(R.id.tv_mail_title_left);
            mMailContent = (TextView) view.findViewById(R.id.tv_mail_content_left);
            mMailLine = view.findViewById(R.id.line_mail_left);
            mLoadContainer = (FrameLayout) view.findViewById(R.id.fl_mail_load_left);
            loadImageView = (ChatPicImageView) view.findViewById(R.id.img_mail_load_left);
            loadImageView.setPosition(ChatPicImageView.Position.LEFT);
            mMailLoadView = (MessageLoadProgressView) view.findViewById(R.id.view_mail_load_left);
        } else {
            view = View.inflate(mContext, R.layout.item_chat_mail_right, parent);
            mMailLayout = (RelativeLayout) view.findViewById(R.id.layout_mail_right);
            mMailShowDetail = (FrameLayout) view.findViewById(R.id.ll_mail_show_detail_right);
            mMailDetail = (LinearLayout) view.findViewById(R.id.ll_mail_right);
            mMailTitle = (TextView) view.findViewById(R.id.tv_mail_title_right);
            mMailContent = (TextView) view.findViewById(R.id.tv_mail_content_right);
            mMailLine = view.findViewById(R.id.line_mail_right);
            mLoadContainer = (FrameLayout) view.findViewById(R.id.fl_mail_load_right);
            loadImageView = (ChatPicImageView) view.findViewById(R.id.img_mail_load_right);
            loadImageView.setPosition(ChatPicImageView.Position.RIGHT);
            mMailLoadView = (MessageLoadProgressView) view.findViewById(R.id.view_mail_load_right);
        }
        // The loading image is filled with the main background color on both sides.
        loadImageView.setImageDrawable(new ColorDrawable(ThemeConfigUtil.getColor("msg_bg_main_color")));
        mMailLoadView.setLoadIcon(R.drawable.item_chat_mail_load_icon);
        // Must run after the views are found, because it styles them and sets titleKey and
        // subTitleKey for showMail.
        initSkin();
        return view;
    }

    private void initSkin() {
        // Any failure while loading the drawable or parsing a color is only logged, and the views
        // keep their layout defaults.
        try {
            Drawable bgDrawable;
            String bgColor;
            String lineColor;
            if (mListType == -1) {
                bgDrawable = mContext.getResources().getDrawable(R.drawable.chat_item_left_bg);
                bgColor = "msg_bg_main_color";
                titleKey = "msg_text_main_color";
                subTitleKey = "msg_text_subtitle_color";
                lineColor = "#668E8E93";
            } else {
                bgDrawable = mContext.getResources().getDrawable(R.drawable.chat_item_right_bg);
                bgColor = "msg_bg_owner_color";
                titleKey = "msg_text_owner_color";
                subTitleKey = "msg_text_ownerSubtitle_color";
                lineColor = "#4D4E4F54";
            }
            mMailLayout.setBackground(ThemeConfigUtil.getDrawableWithColor(bgDrawable, bgColor));
            IMSkinUtils.setTextColor(mMailTitle, titleKey);
            IMSkinUtils.setTextColor(mMailContent, titleKey);
            mMailLine.setBackgroundColor(Color.parseColor(lineColor));
        } catch (Exception e) {
            LogUtils.w("MessageMailItem", "initSkin is failed");
        }
    }

    @Override
    protected void setItemViewListener() {
        mMailLayout.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                // While the file is not on disk, a tap during an active transfer only shows a
                // toast; otherwise it starts the download. Once the file exists, a tap opens the
                // mail.
                if (!downloaded(mailBody)) {
                    if (isDownloading(mDownloadListenerKey)) {
                        ToastUtil.showTextViewPrompt(R.string.chat_email_downloading);
                        return;
                    }
                    registerListener(mailBody);
                    return;
                }
                OpenFileUtils.openMail(mContext, mChatMessageBean);
            }
        });
    }

    @Override
    protected void showChatMessageView(CTNMessage chatMessage) {
        setItemViewLongClick(mMailLayout);
        if (chatMessage.getContentType() == MsgConstants.MsgType.MSG_MAIL &&
                chatMessage.getMsgBody() instanceof MailBody) {
            mailBody = (MailBody) chatMessage.getMsgBody();
            // A null or empty id gives 0; otherwise the String hash of the id is used.
            mMsgCode = TextUtils.isEmpty(chatMessage.getMsgId()) ? 0 : chatMessage.getMsgId().hashCode();
            showMail(chatMessage);
        }
    }

    @Override
    public void onViewAttach() {
        super.onViewAttach();
        if (mailBody == null) {
            return;
        }
        // Registers on attach when the file already exists, for any non-left list, or for a left
        // mail of at most 2 MB. For example, an undownloaded left mail of 3,000,000 bytes waits
        // for a tap.
        if (downloaded(mailBody) || mListType != -1 || mailBody.size <= DOWNLOAD_LIMIT) {
            registerListener(mailBody);
        }
    }

    @Override
    public void onViewDetach() {
        super.onViewDetach();
        // Drops both the upload and the download key, whichever was actually set.
        unRegisterListener();
    }

    private void showMail(CTNMessage chatMessage) {
        if (chatMessage == null || mailBody == null) {
            mMailLayout.setVisibility(View.GONE);
            return;
        } else {
            mMailLayout.setVisibility(View.VISIBLE);
        }

        // false means the mail details cannot be shown yet. A large, undownloaded left mail then
        // hides the overlay that showDownloadStatus made visible and shows the "show detail" panel
        // instead.
        if (!showMailStatus(chatMessage)) {
            if (!downloaded(mailBody)) {
                if (mListType == -1 && mailBody.size > DOWNLOAD_LIMIT) {
                    mLoadContainer.setVisibility(View.GONE);
                    mMailDetail.setVisibility(View.GONE);
                    mMailShowDetail.setVisibility(View.VISIBLE);
                }
            }
            return;
        } else {
            mMailDetail.setVisibility(View.VISIBLE);
            mMailShowDetail.setVisibility(View.GONE);
        }
        MailBody.MailEmlBody emlBody = mailBody.emlBody;
        StringBuilder textBuilder = new StringBuilder();//collects the text/plain content
        MailBody.TextAttribute subject = null;
        // Only the first subject entry is used.
        if (emlBody != null && emlBody.subject != null && emlBody.subject.length > 0) {
            subject = emlBody.subject[0];
        }
        // Every text/plain part is appended with no separator between the parts.
        if (emlBody != null && emlBody.textBody != null && emlBody.textBody.length > 0) {
            for (MailBody.TextAttribute textBody : emlBody.textBody) {
                if (isText(textBody)) {
                    textBuilder.append(textBody.text);
                }
            }
        }
        // replaceBlank(" ") returns "", so this case ends with an empty preview rather than the
        // "no content" placeholder.
        if (TextUtils.isEmpty(textBuilder) && emlBody != null && emlBody.body != null && emlBody.body.length > 0) {
            //there is no text content,and body not null,but do not say there is no body content
            textBuilder.append(" ");
        }
        // The title comes from extTitle first, then the eml subject, then a placeholder drawn in
        // the subtitle color.
        if (!TextUtils.isEmpty(mailBody.extTitle)) {
            mMailTitle.setText(mailBody.extTitle);
            IMSkinUtils.setTextColor(mMailTitle, titleKey);
        } else if (subject != null && !TextUtils.isEmpty(subject.text)) {
            mMailTitle.setText(subject.text);
            IMSkinUtils.setTextColor(mMailTitle, titleKey);
        } else {
            mMailTitle.setText(mContext.getString(R.string.mail_no_subject));
            IMSkinUtils.setTextColor(mMailTitle, subTitleKey);
        }

        // An attachment count in extFileContent or any eml attachment makes the title show the
        // icon at its right end.
        boolean hasAttribute = mailBody.extFileContent > 0 ||
                (emlBody != null && emlBody.attachment != null && emlBody.attachment.length > 0);
        if (hasAttribute) {
            Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.icon_item_mail_attr);
            mMailTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, leftDrawable, null);
            mMailTitle.setCompoundDrawablePadding(ScreenUtil.dp2px(12.0F));
        } else {
            // Clears an icon that an earlier call may have set on this view.
            mMailTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The preview comes from extEmailContent first, then the collected text parts, then a
        // placeholder. Whitespace is stripped from both text sources.
        if (!TextUtils.isEmpty(mailBody.extEmailContent)) {
            mMailContent.setText(replaceBlank(mailBody.extEmailContent));
            IMSkinUtils.setTextColor(mMailContent, titleKey);
        } else if (!TextUtils.isEmpty(textBuilder)) {
            mMailContent.setText(replaceBlank(textBuilder.toString()));
            IMSkinUtils.setTextColor(mMailContent, titleKey);
        } else {
            mMailContent.setText(mContext.getString(R.string.mail_no_content));
            IMSkinUtils.setTextColor(mMailContent, subTitleKey);
        }

    }

    //determine the text is valid text
    private boolean isText(MailBody.TextAttribute textBody) {
        if (textBody == null) {
            return false;
        }
        // The type must equal "text/plain" exactly, so a value such as "text/plain; charset=utf-8"
        // is not counted.
        return TextUtils.equals(textBody.type, "text/plain") &&
                !TextUtils.isEmpty(textBody.text);
    }

    /**
     * display mail status
     *
     * @return true,do not block "show detail"
     */
    private boolean showMailStatus(CTNMessage chatMessage) {
        // Returns true only when the details may be filled. A downloaded mail in list type 1
        // depends on the upload state, and a downloaded mail in any other non-left type returns
        // false. Left mails and missing files go through the download status.
        if (chatMessage == null || mailBody == null) {
            return false;
        }
        if (downloaded(mailBody) && mListType != -1) {
            if (mListType == 1) {
                return showUploadStatus(chatMessage);
            }
            return false;
        }
        return showDownloadStatus();
    }

    /**
     * display the upload status
     */
    private boolean showUploadStatus(CTNMessage chatMessage) {
        if (chatMessage == null || mailBody == null) {
            return false;
        }
        if (mMailLoadView == null || mLoadContainer == null) {
            return false;
        }
        // A send status of 3 with no url yet keeps the overlay up, showing the cached upload
        // percent.
        boolean isMailUpload = chatMessage.getSendStatus() == 3 &&
                TextUtils.isEmpty(mailBody.url);
        if (isMailUpload) {
            mLoadContainer.setVisibility(View.VISIBLE);
            // getCacheProgress caps the value at 99.
            int last_pro = getCacheProgress(0, mUploadListenerKey);
            mMailLoadView.setCurrent(last_pro);
            return false;
        } else {
            mLoadContainer.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * @return true for downloaded, false for un-download or downloading
     */
    private boolean showDownloadStatus() {
        if (mailBody == null) {
            return false;
        }
        if (mMailLoadView == null || mLoadContainer == null) {
            return false;
        }
        // The file must exist and no progress entry may remain. A download still reporting
        // progress keeps the overlay even after the file appears.
        if (downloaded(mailBody) && !isDownloading(mDownloadListenerKey)) {
            mLoadContainer.setVisibility(View.GONE);
            return true;
        } else {
            mLoadContainer.setVisibility(View.VISIBLE);
            int last_pro = getCacheProgress(0, mDownloadListenerKey);
            mMailLoadView.setCurrent(last_pro);
            return false;
        }
    }

    /**
     * start download, or listen to a running upload
     */
    private void registerListener(MailBody mailBody) {
        if (mailBody == null) {
            return;
        }
        // -1 means no transfer identifier was found.
        int downLoadIdentifier = -1;
        if (!downloaded(mailBody)) {
            // A download identifier is looked up only when the file is missing.
            downLoadIdentifier = ICloudManager.getInstance().getDownLoadIdentifier(mailBody.url);
        }

        if (downLoadIdentifier != -1) {//download file
            // For example, identifier 5 plus mMsgCode 1000 gives key 1005.
            mDownloadListenerKey = downLoadIdentifier + mMsgCode;
            ChatAttachmentManager.peekInstance().registerListener(mDownloadListenerKey, callback);
            // The callback is registered before the download is requested, so progress for this
            // key has a listener from the start.
            ChatAttachmentManager.peekInstance().downloadFile(mChatMessageBean);
        } else if (mListType == 1) {
            // Upload tracking is skipped when no message is bound or its send status is 1.
            if (mChatMessageBean != null && mChatMessageBean.getSendStatus() != 1) {
                downLoadIdentifier = ICloudManager.getInstance().getUploadIdentifier(mailBody.emlPath);
            }
            if (downLoadIdentifier != -1) {//upload file
                mUploadListenerKey = downLoadIdentifier + mMsgCode;
                ChatAttachmentManager.peekInstance().registerListener(mUploadListenerKey, callback);
            }
        }
    }

    private void unRegisterListener() {
        // Both keys are removed unconditionally; a key that was never set is 0.
        ChatAttachmentManager.peekInstance().unRegisterListener(mUploadListenerKey, callback);
        ChatAttachmentManager.peekInstance().unRegisterListener(mDownloadListenerKey, callback);
    }

    /**
     * One callback serves both keys. Each event updates PROGRESS_MAP and then re-renders through
     * showMailStatus or showMail.
     */
    FileTransferCallback callback = new FileTransferCallback() {
        @Override
        public void onStart(int key) {
            super.onStart(key);
            // Storing 0 makes isDownloading report the key as active right away.
            putCacheProgress(key, 0);
            showMailStatus(mChatMessageBean);
        }

        @Override
        public void onProgress(int key, long curr, long total) {
            if (mailBody == null) {
                return;
            }
            // A zero total skips the division. For example, curr 512 of total 2048 gives 512 * 100
            // / 2048 = 25. The product is computed in long before the cast.
            if (total != 0) {
                int progress = (int) (curr * 100 / total);
                putCacheProgress(key, progress);
            }
            showMailStatus(mChatMessageBean);
        }

        @Override
        public void onFinish(int key, String localPath) {
            if (mailBody == null) {
                return;
            }
            // Removing the key ends the "downloading" state, so showDownloadStatus can hide the
            // overlay.
            removeCacheProgress(key);
            // Only the left side stores the local path and parses the eml, which makes
            // downloaded() true for later renders.
            if (mListType == -1) {
                mailBody.emlPath = localPath;
                mailBody.emlBody = ChatUtils.getInstance().parseEml(localPath);
            }
            showMail(mChatMessageBean);
        }

        @Override
        public void onFail(int key, int errorCode, String errorInfo) {
            if (mailBody == null) {
                return;
            }
            // After a failure the cache is empty, so the overlay shows 0 and the next tap starts a
            // new download.
            removeCacheProgress(key);
            showMailStatus(mChatMessageBean);
        }
    };

    //replace enter and space
    public String replaceBlank(String str) {
        String dest = "";
        if (!TextUtils.isEmpty(str)) {
            // "\\s*" matches every whitespace run, so all spaces are removed, including those
            // between words: "Hi there\n" becomes "Hithere".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    private void removeCacheProgress(int key) {
        if (PROGRESS_MAP != null) {
            if (PROGRESS_MAP.containsKey(key)) {
                PROGRESS_MAP.remove(key);
            }
        }
    }

    /**
     * value is the fallback when the key has no entry. Results of 100 or more become 99, so the
     * bar never looks complete until onFinish removes the key.
     */
    private int getCacheProgress(int value, int key) {
        if (PROGRESS_MAP == null) {
            return 0;
        }
        if (PROGRESS_MAP.get(key) != null) {
            value = PROGRESS_MAP.get(key);
        }
        if (value >= 100) {
            value = 99;
        }
        return value;
    }

    private void putCacheProgress(int key, int progress) {
        PROGRESS_MAP.put(key, progress);
    }

    /**
     * The check is true for any cached key, upload keys included.
     */
    private boolean isDownloading(int code) {
        if (PROGRESS_MAP == null) {
            return false;
        }
        return PROGRESS_MAP.containsKey(code);
    }

    /**
     * The mail counts as downloaded when emlPath is non-empty and names an existing file.
     */
    private boolean downloaded(MailBody mailBody) {
        if (mailBody == null) {
            return false;
        }
        String savePath = mailBody.emlPath;
        return !TextUtils.isEmpty(savePath) && new File(savePath).exists();
    }
}
