package com.garlatro.chat.session;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The session list's filters (menu flags): 4096 inbox, 4097 groups, 4098 VIP, 4101 contacts,
 * 4104 apps, 4112 one own temail, 4115 archived, 4116 topics, 4117 collaboration, 4118 strangers,
 * 4119 spam.
 */
@IntDef({4096, 4097, 4098, 4101, 4104, 4112, 4115, 4116, 4117, 4118, 4119})
@Retention(RetentionPolicy.SOURCE)
public @interface SessionConst {
}
