/*
 * Fills in the derived fields of a CTNMessage in place: the sender tmail, the unwrapped type and
 * content of input-app messages, myTmail and talkerTmail, and the sender head. handleChatMessage
 * runs this preparation first, then fills in a missing format for file messages from the file
 * name's extension.
 */
package com.garlatro.service.util;

import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chatapp.inputapp.InputBoardItemUtil;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toongine.utils.log.LogUtils;

import java.util.HashMap;

public class BeanTransformUtil {
    private final static String TAG = BeanTransformUtil.class.getSimpleName();

    public static void buildCTNMessage(CTNMessage message) {
        if (message == null) {
            return;
        }
        message.setTmail(message.getFrom());
        if (message.getContentType() == MsgConstants.MsgType.MSG_INPUT_APP_WITH_UI) {
            // Input-app messages carry their real type and content inside a map. Both keys must be
            // present and contentType must parse as an integer, otherwise this throws.
            HashMap contentMap = InputBoardItemUtil.getBodyType(message.getContent(), message.getContentType());
            message.setContentType(Integer.valueOf(contentMap.get("contentType").toString()));
            message.setContent(contentMap.get("content").toString());
        }
        String sessionId = message.getSessionId();
        // session id has the form "myTmail:talkerTmail"
        if (!TextUtils.isEmpty(sessionId) && sessionId.contains(":")) {
            // Splits at the first colon, so "a:b:c" gives myTmail "a" and talkerTmail "b:c";
            // isMyself is 1 only when from equals the part before the colon.
            int index = sessionId.indexOf(":");
            String myTmail = sessionId.substring(0, index);
            String talkerTmail = sessionId.substring(index + 1, sessionId.length());
            message.setIsMyself(TextUtils.equals(message.getFrom(), myTmail) ? 1 : 0);
            message.setMyTmail(myTmail);
            message.setTalkerTmail(talkerTmail);
        } else {
            // Without a usable session id, group, discuss and group-app messages use to as the
            // talker and set myTmail only for the user's own messages (null otherwise). Other
            // messages swap from and to based on direction.
            switch (message.getType()) {
                case MsgConstants.CHAT_GROUP_MSG:
                    message.setMyTmail(message.isMyMsg() > 0 ? message.getFrom() : null);
                    message.setTalkerTmail(message.getTo());
                    break;
                case MsgConstants.CHAT_DISCUSS_MSG:
                case MsgConstants.CHAT_GROUP_APP_MSG:
                    message.setMyTmail(message.isMyMsg() > 0 ? message.getFrom() : null);
                    message.setTalkerTmail(message.getTo());
                    break;
                default:
                    message.setMyTmail(message.isMyMsg() > 0 ? message.getFrom() : message.getTo());
                    message.setTalkerTmail(message.isMyMsg() > 0 ? message.getTo() : message.getFrom());

                    break;
            }
        }
        // getMsgBody is called only for its effect and its result is dropped; any exception is
        // logged, so showHead still runs.
        try {
            message.getMsgBody();
        } catch (Exception e) {
            LogUtils.e(TAG, e, "buildCTNMessage is failed");
        }
        ChatUtils.showHead(message);
    }

    public static void handleChatMessage(CTNMessage message) {
        if (message == null) {
            LogUtils.i(TAG, "handleChatMessage message is empty");
            return;
        }
        buildCTNMessage(message);

        switch (message.getContentType()) {
            case MsgConstants.MsgType.MSG_FILE:
                CommonBody.FileBody fileBody = (CommonBody.FileBody) message.getMsgBody();
                // The extension is the text after the last dot, so "report.pdf" gives "pdf"; a
                // name with no dot yields the whole name. A format already set is kept.
                String format = TextUtils.isEmpty(fileBody.getDesc()) ? "" : fileBody.getDesc().substring(fileBody.getDesc().lastIndexOf(".") + 1);
                String fileBodyFormat = fileBody.getFormat();
                fileBody.setFormat(TextUtils.isEmpty(fileBodyFormat) ? ChatUtils.getInstance().getMimeTypeBySuffix(format) : fileBodyFormat);

                break;
            default:

                break;
        }
    }


}
