/*
 * Receives connection events published under OnCdtpConnectionTopic subject names and forwards
 * them. Successful logins, logouts, connects and disconnects go to MsgDispatcher, failed logins
 * become a login-status action, and every login result also reaches the entry flow chosen by the
 * login mode.
 */
package com.garlatro.user;

import com.prinoren.annotation.mq.Subject;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.push.MsgDispatcher;
import com.garlatro.user.activationinput.InputTemailAction;
import com.garlatro.user.entry.TemailEntryAction;
import com.tmail.common.archframework.avs.ActionDispatcher;

public class MQReceiver {

    @Subject("OnCdtpConnectionTopic.onLoginResp")
    public void onLoginResp(String loginInfo, int successCode) {
        // Only code 200 counts as success; any other code dispatches a login status change with
        // false and true instead of reaching MsgDispatcher.
        if (successCode == 200) {
            MsgDispatcher.getDispatcher().onLoginResp(loginInfo, successCode);
        } else {
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.onLoginStatusChange(loginInfo, false, true));
        }
        // The login mode selects which entry flow receives the result; any other mode value,
        // including null, dispatches nothing further.
        if ("register_new_account_login".equals(TmailInitManager.sLogin_mode)) {
            ActionDispatcher.getInstance().dispatch(TemailEntryAction.newMakeLoginAction(loginInfo, successCode));
        } else if ("has_account_login".equals(TmailInitManager.sLogin_mode)) {
            ActionDispatcher.getInstance().dispatch(InputTemailAction.makeLoginAction(loginInfo, successCode));
        }

    }

    @Subject("OnCdtpConnectionTopic.onLogoutResp")
    public void onLogoutResp(String loginInfo, int successCode) {
        MsgDispatcher.getDispatcher().onLogoutResp(loginInfo, successCode);
    }

    @Subject("OnCdtpConnectionTopic.onConnect")
    public void onConnect() {
        MsgDispatcher.getDispatcher().onConnect();
    }


    @Subject("OnCdtpConnectionTopic.onDisconnect")
    public void onDisconnect(int resultCode, String msg) {
        // resultCode and msg are not passed on.
        MsgDispatcher.getDispatcher().onDisconnect();
    }

}
