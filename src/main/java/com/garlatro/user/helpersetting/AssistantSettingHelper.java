/*
 * Reads and writes the assistant position under one preference key. When nothing has been stored,
 * it returns 1, which is BOTTOM.
 */
package com.garlatro.user.helpersetting;

import com.syvero.tutils.SPUtils;

public class AssistantSettingHelper {
    private static String ASSISTANT_SP_KEY = "assistant_setting_sp_key";

    public @interface Location {
        int BOTTOM = 1;
        int TOP_RIGHT = 2;
    }

    public static int getPosition() {
        return SPUtils.getInstance().getInt(ASSISTANT_SP_KEY, 1);
    }

    public static void setPosition(@Location int position) {
        SPUtils.getInstance().put(ASSISTANT_SP_KEY, position);
    }
}
