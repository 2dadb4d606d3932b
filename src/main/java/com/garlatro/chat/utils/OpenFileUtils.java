/*
 * Routes a chat file message or a mail attachment to a preview screen. Anything whose MIME type
 * resolves to "application/eml" goes to the mail preview fragment instead. openFilePreview and
 * openMailAttachment both take a suffix from a name or path, look up its MIME type, and for eml
 * build a message whose MailBody points at the local file before passing it to openMail. Other
 * files open ChatFilePreviewActivity through an Intent.
 */
package com.garlatro.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlatro.chat.common.chatRelate.ChatFilePreviewActivity;
import com.garlatro.chat.common.chatbase.ChatMailPreviewFragment;
import com.garlatro.module.MessageModel;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TNMessage;

public class OpenFileUtils {

    public static void openFilePreview(Context context, CTNMessage ctnMessage){
        if(ctnMessage == null){
            return;
        }
        // Messages without a file body skip the MIME check and go straight to the file preview
        // activity.
        if(ctnMessage.getMsgBody() instanceof CommonBody.FileBody){
            CommonBody.FileBody fileBody = (CommonBody.FileBody)ctnMessage.getMsgBody();
            // The suffix is the text after the last dot, so "report.eml" gives "eml". With no dot,
            // lastIndexOf returns -1 and the whole description is used.
            String suffix = TextUtils.isEmpty(fileBody.getDesc())?"":fileBody.getDesc().substring(fileBody.getDesc().lastIndexOf(".") + 1);
            // A declared format takes priority, and the suffix lookup is used only when the format
            // is empty.
            String mimeType = TextUtils.isEmpty(fileBody.getFormat())? ChatUtils.getInstance().getMimeTypeBySuffix(suffix):fileBody.getFormat();
            if(TextUtils.equals(mimeType,"application/eml")){
                // The builder copies the original message and swaps its content for a MailBody
                // that points at the downloaded file.
                TNMessage.Builder msgBuilder = new TNMessage.Builder(ctnMessage);
                MailBody body = new MailBody();
                body.emlPath = fileBody.getLocalPath();
                msgBuilder.content(body);
                OpenFileUtils.openMail(context,msgBuilder.build());
                return;
            }
        }
        Intent intent = new Intent(context, ChatFilePreviewActivity.class);
        intent.putExtra("message_bean",ctnMessage);
        // Marks the preview as opened from one of the user's own messages whose send status is not
        // 1.
        if(ctnMessage.isMyMsg() == 1 && ctnMessage.getSendStatus() != 1){
            intent.putExtra("from",101);
        }
        context.startActivity(intent);
    }

    public static void openMail(Context context,CTNMessage ctnMessage){
        if(ctnMessage == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("session_id",ctnMessage.getSessionId());
        bundle.putSerializable("chatMsg", ctnMessage);
        MessageModel.getInstance().openSingleFragment(context,"",bundle, ChatMailPreviewFragment.class);
    }

    public static void openMailAttachment(Context context,String sessionId,MailBody.AttachmentAttribute attachmentAttribute){
        if(attachmentAttribute == null){
            return;
        }
        // Uses the same after-last-dot rule as above, applied to the attachment's local path.
        String suffix = TextUtils.isEmpty(attachmentAttribute.localPath)?"":attachmentAttribute.localPath.substring(attachmentAttribute.localPath.lastIndexOf(".") + 1);
        String mimeType = ChatUtils.getInstance().getMimeTypeBySuffix(suffix);
        if(TextUtils.equals(mimeType,"application/eml")){
            // Builds a standalone message with placeholder fields, then sets its id to "preview"
            // and its session after build.
            TNMessage.Builder emlMessageBuilder = new TNMessage.Builder(0,"","","");
            MailBody body = new MailBody();
            body.emlPath = attachmentAttribute.localPath;
            emlMessageBuilder.content(body);
            CTNMessage mailMessage = emlMessageBuilder.build();
            mailMessage.setMsgId("preview");
            mailMessage.setSessionId(sessionId);
            OpenFileUtils.openMail(context,mailMessage);
        } else {
            Intent intent = new Intent(context, ChatFilePreviewActivity.class);
            intent.putExtra("mail_attachment",attachmentAttribute);
            intent.putExtra("session_id", sessionId);
            context.startActivity(intent);
        }
    }
}
