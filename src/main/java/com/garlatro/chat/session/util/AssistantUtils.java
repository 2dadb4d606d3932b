package com.garlatro.chat.session.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.chat.session.BusinessNoticeHelper;
import com.garlatro.module.MessageModel;
import com.garlatro.service.message.CTNSession;
import com.solbeto.router.AndroidRouter;
import com.syvero.tutils.TAppManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The assistant: a local session kept at the head of the session list (it exists even when the
 * store has none, BusinessNoticeHelper.insertAssistant), with its own unread count, and the
 * helper actions it offers (create a group, new contact, contacts, search, scan, invite).
 */
public final class AssistantUtils {

    private static final String ASSISTANT_SESSION_ID = "garlatro_assistant";
    private static final String PREFS = "garlatro_assistant";
    private static final String KEY_UNREAD = "unread";
    private static final String KEY_TIME = "time";
    private static final String SEARCH_SCREEN = "com.garlatro.search.searchallcategories.TmailSearchAllTypesFragment";
    private static final String INVITING_SCREEN = "com.garlatro.chat.invitingcustomer.InvitingCustomerFragment";
    private static final String D_GROUP_SCREEN = "com.garlatro.discuss.CreateDGroupFragment";

    private AssistantUtils() {
    }

    public static String getAssistantSessionId() {
        return ASSISTANT_SESSION_ID;
    }

    /** The assistant session, with the unread count and time kept for it. */
    public static CTNSession getAssistant() {
        Context context = TAppManager.getContext();
        SharedPreferences prefs = prefs();
        CTNSession session = new CTNSession();
        session.setSessionId(ASSISTANT_SESSION_ID);
        session.setTalkerTmail(ASSISTANT_SESSION_ID);
        session.setMyTmail("");
        session.setTitle(context.getString(R.string.chat_session_assistant));
        session.setUnreadCount(prefs.getInt(KEY_UNREAD, 0));
        long time = prefs.getLong(KEY_TIME, 0);
        session.setLastTime(time);
        session.setSortTime(time);
        return session;
    }

    /** Clears the assistant's unread count; notify publishes the unread change to the tab badge. */
    public static void cleanAssistantUnread(boolean notify) {
        prefs().edit().putInt(KEY_UNREAD, 0).apply();
        if (notify) {
            BusinessNoticeHelper.onUnreadMessageChangeTopic.onUnreadChange();
        }
    }

    /**
     * Opens the creation of a group chat, a d. group (the user picks the own temail there; the
     * session list's "+" creates the old kind, a c. group).
     */
    public static void createGroup(Activity activity, String myTmail) {
        openScreen(activity, D_GROUP_SCREEN);
    }

    /** Starts a chat with a new contact (tmail://message/openNewContact). */
    public static void newContract(Activity activity, String myTmail) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("talkerTmail", "");
        params.put("myTmail", myTmail);
        AndroidRouter.open("tmail", "message", "/openNewContact", params).call();
    }

    public static void openContact(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("myTmail", "");
        AndroidRouter.open("tmail", "message", "/openChatContact", params).call();
    }

    public static void openSearch(Activity activity) {
        openScreen(activity, SEARCH_SCREEN);
    }

    /** Opens the camera scanner; what it reads is handled by the scan module. */
    public static void scan(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("type", 1);
        params.put("requestCode", -1);
        AndroidRouter.open("toon", "scanProvider", "/openScan", params).call();
    }

    /** Opens the invitation of an outside mail user. */
    public static void invitingCustomer(Activity activity, String myTmail) {
        openScreen(activity, INVITING_SCREEN);
    }

    private static void openScreen(Activity activity, String screen) {
        try {
            MessageModel.getInstance().openSingleFragment(activity, "", new Bundle(),
                    Class.forName(screen).asSubclass(BaseTitleFragment.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no screen " + screen, e);
        }
    }

    private static SharedPreferences prefs() {
        return TAppManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
