/*
 * Reads the file's name, local path, download URL and type from whichever extra is present, builds
 * a small view in code, and on each tap of the button either opens the local copy or downloads it
 * first. The download result is kept in mLocalPath, so a second tap opens the file without
 * fetching it again. Opening goes through FileProvider, so the viewer app gets read access to a
 * content URI rather than a file path.
 */
package com.garlatro.chat.common.chatRelate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.config.CommonConfig;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.listener.FileCallback;
import com.garlatro.service.message.CTNMessage;
import com.syvero.tutils.ui.ToastUtil;

import java.io.File;

/**
 * Preview of a file of a chat (extra "message_bean", a message with a file body) or of a mail
 * attachment ("mail_attachment"): its name and size, and a button that downloads it when there is
 * no local copy yet and then opens it with an app that shows its type.
 */
public class ChatFilePreviewActivity extends Activity {

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless this authority is declared
     * in the manifest and its paths cover the file.
     */
    private static final String FILE_PROVIDER = "com.syvero.garlatro.chatfiles";

    private String mName;
    private String mLocalPath;
    private String mUrl;
    private String mMime;
    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only file bodies carry a size; for an attachment it stays 0 and the size line is left
        // blank.
        long size = 0;
        CTNMessage message = (CTNMessage) getIntent().getSerializableExtra("message_bean");
        MailBody.AttachmentAttribute attachment = (MailBody.AttachmentAttribute) getIntent().getSerializableExtra("mail_attachment");
        // A message with a file body wins over an attachment when both extras are set; with
        // neither, every field stays null.
        if (message != null && message.getMsgBody() instanceof CommonBody.FileBody) {
            CommonBody.FileBody body = (CommonBody.FileBody) message.getMsgBody();
            mName = body.getDesc();
            mLocalPath = body.getLocalPath();
            mUrl = body.getUrl();
            mMime = body.getFormat();
            size = body.getSize();
        } else if (attachment != null) {
            mName = attachment.filename;
            mLocalPath = attachment.localPath;
            mUrl = attachment.url;
            mMime = attachment.type;
        }
        if (TextUtils.isEmpty(mMime) && mName != null) {
            // The suffix after the last dot: "report.pdf" gives "pdf"; a name with no dot gives
            // index -1 + 1 = 0, so the whole name is looked up.
            mMime = ChatUtils.getInstance().getMimeTypeBySuffix(mName.substring(mName.lastIndexOf('.') + 1));
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(mName);
        layout.addView(name);
        TextView sizeView = new TextView(this);
        sizeView.setText(size > 0 ? ChatUtils.formatFileSize(size) : "");
        layout.addView(sizeView);
        mStatus = new TextView(this);
        layout.addView(mStatus);
        Button open = new Button(this);
        open.setText(R.string.chat_file_open);
        open.setOnClickListener(v -> openOrDownload());
        layout.addView(open);
        setContentView(layout);
    }

    private void openOrDownload() {
        // An existing local copy is used first; a recorded path whose file was deleted falls
        // through to the download.
        if (!TextUtils.isEmpty(mLocalPath) && new File(mLocalPath).exists()) {
            openFile(new File(mLocalPath));
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.showTextViewPrompt(R.string.chat_file_not_exit);
            return;
        }
        mStatus.setText(R.string.chat_email_downloading);
        // The file is saved in the app's cache folder under its display name.
        ICloudManager.getInstance().download(mUrl, CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE, mName, new FileCallback() {
            @Override
            protected void onFinish(String localPath, String id, String fileId) {
                mLocalPath = localPath;
                // The callbacks may run off the main thread, so view changes are posted to it.
                runOnUiThread(() -> {
                    mStatus.setText("");
                    openFile(new File(localPath));
                });
            }

            @Override
            protected void onFail(String id, int code, String msg) {
                runOnUiThread(() -> {
                    mStatus.setText("");
                    ToastUtil.showTextViewPrompt(R.string.message_file_download_fail);
                });
            }
        });
    }

    private void openFile(File file) {
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Without a known type, any app that views files may answer.
        intent.setDataAndType(uri, TextUtils.isEmpty(mMime) ? "*/*" : mMime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showTextViewPrompt(R.string.chat_file_no_app);
        }
    }
}
