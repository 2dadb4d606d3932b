/*
 * Builds session ids of the form my tmail, colon, talker tmail, and splits them apart again; also
 * extracts the parts before and after a tmail's '@'. Malformed or empty input yields an empty
 * string rather than null.
 */
package com.garlatro.base.utils;

import android.text.TextUtils;

import com.garlatro.module.TmailInitManager;
import com.garlatro.service.entitys.CdtpDomain;

import java.util.List;

public class SessionUtils {
    public final static String SESSION_ID_SEPARATION = ":";

    public final static int TEMAIL_ACTIVITY_STATUS_NORMAL = 1;
    public final static int TEMAIL_ACTIVITY_STATUS_ACTIVITY = 0;
    public final static int TEMAIL_ACTIVITY_STATUS_REGISTER = -1;

    public static String getSessionId(String myTmail, String talkerTmail) {
        return myTmail + SESSION_ID_SEPARATION + talkerTmail;
    }

    /**
     * A colon inside either tmail makes the split give more than two parts, and then both getters
     * return an empty string.
     */
    public static String getMyTmail(String sessionId) {
        String[] tmails = separationSessionId(sessionId);
        if (tmails.length == 2) {
            return tmails[0];
        }
        return "";
    }

    public static String getTalkerTmail(String sessionId) {
        String[] tmails = separationSessionId(sessionId);
        if (tmails.length == 2) {
            return tmails[1];
        }
        return "";
    }

    public static String getTmailDomain(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            return "";
        }
        if (tmail.contains("@")) {
            // Exactly one '@' is required: "a@b@c" splits into three parts, and "a@" into one
            // because split drops trailing empty parts, so both give an empty domain.
            String[] arrays = tmail.split("@");
            if (arrays.length == 2) {
                return arrays[1];
            }
        }
        return "";
    }

    public static String[] separationSessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return new String[]{};
        }
        return sessionId.split(SESSION_ID_SEPARATION);
    }


    public static String getTmailSuffix(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            return "";
        }
        if (tmail.contains("@")) {
            return tmail.substring(0, tmail.indexOf('@'));
        } else {
            return tmail;
        }
    }

    public static boolean inDomainList(List<CdtpDomain> domainList, String toTmail) {
        if (domainList == null || domainList.isEmpty()) {
            return false;
        }
        String domain = getTmailDomain(toTmail);
        for (CdtpDomain cdtpDomain : domainList) {
            if (cdtpDomain != null && TextUtils.equals(cdtpDomain.getDomain(), domain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean landed(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            return false;
        }
        // A new TmailInitManager is created on each call, and its temail list is checked for an
        // exact match.
        return new TmailInitManager().getTemails().contains(tmail);
    }

}
