/*
 * Shared constants and helpers for the call feature: preference names and keys, the call status
 * and operation enums, an on/off flag for calling cached over SharedPreferences, a two-part
 * version comparison, and lenient parsing of operation names. The flag is read from preferences
 * only on the first isCallEnabled call that finds no cache; enableCall writes both the preference
 * and the cache, so later reads skip storage.
 */
package com.garlatro.chat.utils.call;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.TAppManager;

public class ConstantCall {

    /**
     * Index into VIDEO_PROFILES; 2 selects the value 20.
     */
    public static final int DEFAULT_PROFILE_IDX = 2;
    public static int[] VIDEO_PROFILES = new int[]{ 0, 10, 20, 30, 40, 50 };

    public static final String PREF_NAME = "temail_message_call";

    public static final String ACTION_KEY_CROLE = "C_Role";

    public static final String SHARED_KEY_ENABLE_CALL = "enable_call";

    public static final String ACTION_KEY_ROOM_NAME = "ecHANEL";

    public static final String CallVersion = "1.0";

    public static class PrefManager {
        public static final String PREF_PROPERTY_PROFILE_IDX = "pref_profile_index";
        public static final String PREF_PROPERTY_UID = "pOCXx_uid";

    }

    public enum CallStatus {
        IDLE,
        INITIATE,
        INCOMING,
        IN_CALL,
        ANSWERING,
        DISCONNECTED
    }

    public enum CallOperation {
        INVALID,
        INITIATE_VIDEO_CALL,
        INITIATE_AUDIO_CALL,
        INCOMING_VIDEO_CALL,
        INCOMING_AUDIO_CALL,
        PEER_ANSWER,
        PEER_REJECT,
        HANGUP,
        PAUSE_VIDEO,
        PAUSE_AUDIO,
        RESUME_VIDEO,
        RESUME_AUDIO,
        SWITCH_VIDEO_MODE,
        SWITCH_AUDIO_MODE,
        CONF_INITIATE_VIDEO_CALL,
        CONF_INITIATE_AUDIO_CALL,
        CONF_INCOMING_VIDEO_CALL,
        CONF_INCOMING_AUDIO_CALL,
        CONF_INITIATOR_DESTROY
    }



    /**
     * Once the initialize flag is true, isCallEnabled never rereads preferences, so changes to
     * this key made other than through enableCall are not seen.
     */
    static boolean s_call_enabled_initialize = false;
    static boolean s_call_enabled_value = false;
    public static void enableCall(boolean enable) {
        SharedPreferences sp = TAppManager.getContext().getSharedPreferences(ConstantCall.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ConstantCall.SHARED_KEY_ENABLE_CALL, enable);
        // apply writes asynchronously; setting the cache below makes the new value visible to
        // isCallEnabled at once.
        editor.apply();

        s_call_enabled_value = enable;
        s_call_enabled_initialize = true;
    }

    public static boolean isCallEnabled() {
        if (s_call_enabled_initialize == true) {
            return s_call_enabled_value;
        } else {
            s_call_enabled_initialize = true;

            SharedPreferences sp = TAppManager.getContext().getSharedPreferences(ConstantCall.PREF_NAME, Context.MODE_PRIVATE);
            // Falls back to false when the key was never written.
            s_call_enabled_value = sp.getBoolean(SHARED_KEY_ENABLE_CALL, false);

            return s_call_enabled_value;
        }
    }

    /**
     * Returns 0 for equal versions, a positive number when the local version is newer and a
     * negative one when the peer's is newer. Each side must be exactly "major.minor"; a
     * non-numeric part makes Integer.valueOf throw. Example: local 1.0 against peer 1.2 gives 1000
     * - 1002 = -2.
     */
    public static int compareVersion(String version) throws Exception {
        String[] peerTokens = version.split("\\.");
        if (peerTokens.length != 2) {
            throw new Exception("Parse peer call version failed");
        }

        String[] myTokens = CallVersion.split("\\.");
        if (myTokens.length != 2) {
            throw new Exception("Parse local call version failed");
        }

        int peerMajor = Integer.valueOf(peerTokens[0]);
        int peerMinor = Integer.valueOf(peerTokens[1]);
        int myMajor = Integer.valueOf(myTokens[0]);
        int myMinor = Integer.valueOf(myTokens[1]);

        if ((myMajor == peerMajor) && (myMinor == peerMinor)) {
            return 0;
        } else {
            // Weighting major by 1000 orders correctly only while minor parts stay below 1000.
            return (myMajor * 1000 + myMinor) - (peerMajor * 1000 + peerMinor);
        }
    }

    /**
     * valueOf needs an exact, case-sensitive constant name and throws for unknown or null input,
     * which is logged and mapped to INVALID.
     */
    public static CallOperation getCallOperation(String operation){
        try {
            return CallOperation.valueOf(operation);
        } catch (Exception e) {
            LogUtils.e("call", "Invalid CallOperation: " + operation);
            return CallOperation.INVALID;
        }
    }

}
