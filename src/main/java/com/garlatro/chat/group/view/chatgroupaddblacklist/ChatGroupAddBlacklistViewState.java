/*
 * Carries out the add-to-blacklist action using the bundle built by ChatGroupAddBlacklistAction.
 * It checks the first address locally and by lookup, then asks the group server to blacklist the
 * whole list, and settles the promise with the outcome.
 */
package com.garlatro.chat.group.view.chatgroupaddblacklist;

import android.content.Context;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.utils.PatternUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class ChatGroupAddBlacklistViewState extends AbstractViewState {


    @Action(ChatGroupAddBlacklistAction.ACTION_ADD_BLACKLIST)
    public void addBlacklist(LightBundle bundle, ActionPromise promise) {
        List<String> temails = (List<String>) bundle.getValue(ChatGroupAddBlacklistAction.Keys.KEY_TEMAILS);
        String mTmail = (String) bundle.getValue(ChatGroupAddBlacklistAction.Keys.KEY_MTMAIL);
        String groupTmail = (String) bundle.getValue(ChatGroupAddBlacklistAction.Keys.KEY_GROUPTMAIL);
        String sessionID = (String) bundle.getValue(ChatGroupAddBlacklistAction.Keys.KEY_SESSIONID);
        Context context = (Context) bundle.getValue(ChatGroupAddBlacklistAction.Keys.KEY_CONTEXT);
        // A null or empty list ends here, with neither resolve nor reject called.
        if (temails == null || temails.size() <= 0) {
            return;
        }
        // Only the first address is checked, yet the full list is sent to the server; checkTmail
        // returns an empty string when the address passes.
        String error = checkTmail(context, temails.get(0), mTmail, groupTmail);
        if (TextUtils.isEmpty(error)) {
            CdtpError cdtpError = NativeApiServices.GroupServer.setGroupEntryBlackList(mTmail, groupTmail, temails, true);
            // A null result or any non-zero error code counts as failure and is rejected with code
            // -2 and a generic message; validation failures use -1 with the specific text.
            if (cdtpError != null && cdtpError.getErrorCode() == 0) {
                promise.resolve(ChatGroupAddBlacklistAction.ACTION_ADD_BLACKLIST, bundle);
            } else {
                promise.reject(ChatGroupAddBlacklistAction.ACTION_ADD_BLACKLIST, -2, context.getString(R.string.notification_common_handle_fail));
            }
        } else {
            promise.reject(ChatGroupAddBlacklistAction.ACTION_ADD_BLACKLIST, -1, error);
        }


    }


    /**
     * The checks run in order and stop at the first failure. The address must not be the user's
     * own, must match the mail format, and must have a lookup result with a non-empty address, a
     * public key and type 1.
     */
    private String checkTmail(Context context, String tmail, String mTmail, String groupTmail) {
        String error = "";

        int code = 0;

        if (TextUtils.equals(tmail, mTmail)) {
            code = -1;
            error = context.getString(R.string.notification_common_handle_fail);
        }

        if (code == 0 && !PatternUtils.isMatchMail(tmail)) {
            code = -2;
            error = context.getString(R.string.tmail_format_error);
        }

        if (code == 0) {
            // A null lookup or an empty address means the address does not exist; a missing key or
            // any other type is reported as a format error.
            CdtpTemail cdtpTemail = ChatUtils.getInstance().getTemailPair(tmail);
            if (cdtpTemail != null) {
                if (TextUtils.isEmpty(cdtpTemail.getTemail())) {
                    error = context.getString(R.string.new_temail_not_exist);
                } else if (!TextUtils.isEmpty(cdtpTemail.getTemail()) && TextUtils.isEmpty(cdtpTemail.getPubKey())) {
                    error = context.getString(R.string.tmail_format_error);
                } else if (!TextUtils.isEmpty(cdtpTemail.getTemail()) && !TextUtils.isEmpty(cdtpTemail.getPubKey()) && cdtpTemail.getType() != 1) {
                    error = context.getString(R.string.tmail_format_error);
                }
            } else {
                error = context.getString(R.string.new_temail_not_exist);
            }
        }
        return error;
    }

}
