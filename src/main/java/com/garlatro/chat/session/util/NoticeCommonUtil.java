package com.garlatro.chat.session.util;

import android.text.TextUtils;

import com.syvero.tutils.SPUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The certificate tip: a temail that was just registered or activated has no certificate (key
 * backup) yet, and the tip shows until a certificate is made for every such temail (or it logs
 * out). The temails are kept in the preferences as one comma-separated value.
 */
public class NoticeCommonUtil {

    private static final String KEY_NO_CERT_TEMAILS = "notice_no_cert_temails";

    public static synchronized void registerOrActivation(String temail) {
        if (TextUtils.isEmpty(temail)) {
            return;
        }
        Set<String> temails = read();
        temails.add(temail);
        write(temails);
    }

    public static synchronized void makeCertSuccess(List<String> temails) {
        if (temails == null) {
            return;
        }
        Set<String> stored = read();
        stored.removeAll(temails);
        write(stored);
    }

    public static synchronized boolean showCertTip() {
        return !read().isEmpty();
    }

    private static Set<String> read() {
        Set<String> temails = new LinkedHashSet<>();
        String value = SPUtils.getInstance().getString(KEY_NO_CERT_TEMAILS, "");
        for (String temail : value.split(",")) {
            if (!TextUtils.isEmpty(temail)) {
                temails.add(temail);
            }
        }
        return temails;
    }

    private static void write(Set<String> temails) {
        SPUtils.getInstance().put(KEY_NO_CERT_TEMAILS, TextUtils.join(",", temails));
    }
}
