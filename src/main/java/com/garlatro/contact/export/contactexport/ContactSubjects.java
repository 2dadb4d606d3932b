/*
 * Subscribes to the login-response topic and, after a successful login, starts syncing the
 * logged-in tmail's cards through ContactManager.
 */
package com.garlatro.contact.export.contactexport;

import com.prinoren.annotation.mq.Subject;
import com.garlatro.service.chat.ContactManager;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.utils.log.LogUtils;

public class ContactSubjects {

    /**
     * 登陆成功之后
     * init contacts
     *
     */
    @Subject("OnCdtpConnectionTopic.onLoginResp")
    public void onLoginResp(final String tmail, int code) {
        // Only code 200 triggers the sync and any other code is ignored; the work is handed to
        // TaskDispatcher rather than run inside the subscriber.
        if (code == 200) {
            TaskDispatcher.exec(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("ContactSubjects", "init contacts");
                    ContactManager.getInstance().syncMyCards(tmail);
                }
            });
        }
    }
}
