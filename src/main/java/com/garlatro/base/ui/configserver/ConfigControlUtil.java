package com.garlatro.base.ui.configserver;

import android.content.Context;

import java.util.Map;

/**
 * Whether the app replaces the screens' own loading dialog with a configured loading view. This
 * app configures none, so the screens show their own dialog.
 */
public class ConfigControlUtil {
    private static final ConfigControlUtil INSTANCE = new ConfigControlUtil();

    /**
     * A loading view supplied by configuration.
     */
    public interface ConfigLoading {
        void showLoading(boolean cancelable, String msg, Map<String, Object> params);

        void dismissLoading();
    }

    public static ConfigControlUtil getInstance() {
        return INSTANCE;
    }

    public boolean getLoadingStatus() {
        return false;
    }

    public ConfigLoading getConfigLoading(Context context) {
        return null;
    }
}
