package com.garlatro.global;

import com.prinoren.annotation.mq.Subject;
import com.syvero.tlog.TLog;

/**
 * Observer of the login result: a login answer means the smart DNS that AppLaunchTask loaded has
 * resolved the link's hosts, so the DNS loading is complete for that temail.
 */
public class DNSLoadingCompleteSubjects {

    private static final String TAG = "DNSLoadingComplete";

    @Subject("OnCdtpConnectionTopic.onLoginResp")
    public void onDNSStaus(String temail, int code) {
        TLog.logI(TAG, "dns loading complete for " + temail + ", login code " + code);
    }
}
