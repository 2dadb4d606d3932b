package com.syvero.tutils.skin;

import android.content.Context;
import android.text.TextUtils;

/**
 * Texts by key: the app's string resource of that name, or the key itself when there is none (so a
 * text given as it is shows as it is).
 */
public class ToonResourcesManager {

    private final Context mContext;

    private ToonResourcesManager(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static ToonResourcesManager getInstance(Context context) {
        return new ToonResourcesManager(context);
    }

    public String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        int id = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
        return id == 0 ? key : mContext.getString(id);
    }
}
