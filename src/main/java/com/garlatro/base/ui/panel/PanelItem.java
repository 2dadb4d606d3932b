/*
 * Carries one panel entry's display data (id, title, avatar, unread count, optional custom view)
 * plus a LightBundle of extra parameters. String parameters go through putParamValue and
 * getParamValue, which treat an empty key as a no-op and an empty value as removal. The typed
 * putValue overloads and getters use the bundle directly, with 0, false or the stored object as
 * results.
 */
package com.garlatro.base.ui.panel;

import android.text.TextUtils;
import android.view.View;

import com.garlatro.base.bean.BaseBean;
import com.tmail.common.archframework.avs.LightBundle;

public class PanelItem extends BaseBean {
    private String argId;
    private String title;
    private String avatar;
    private long unread;
    private View customView;
    private LightBundle param = new LightBundle();

    /**
     * Returns null when the key is empty or not contained, so a missing parameter can be told
     * apart from a stored one; otherwise it reads the string with "" as the fallback.
     */
    public String getParamValue(String key) {
        if (!TextUtils.isEmpty(key) && param.containsKey(key)) {
            return param.getString(key, "");
        } else {
            return null;
        }
    }

    /**
     * An empty or null value deletes the key, so a later getParamValue returns null rather than an
     * empty string.
     */
    public void putParamValue(String key, String value) {
        if (TextUtils.isEmpty(key))
            return;

        if (TextUtils.isEmpty(value)) {
            param.remove(key);
        } else {
            param.putValue(key, value);
        }
    }

    public void putValue(String key, int value) {
        param.putValue(key, value);
    }

    public void putValue(String key, boolean value) {
        param.putValue(key, value);
    }

    public void putValue(String key, Object value) {
        param.putValue(key, value);
    }

    /**
     * Unlike getParamValue there is no empty-key check here; 0 is the fallback.
     */
    public int getIntValue(String key){
        return param.getInt(key, 0);
    }

    public boolean getBooleanValue(String key){
        return param.getBoolean(key, false);
    }

    public <T> T getObjectValue(String key){
        return param.getValue(key);
    }

    public String getArgId() {
        return argId;
    }

    public void setArgId(String argId) {
        this.argId = argId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getUnread() {
        return unread;
    }

    public void setUnread(long unread) {
        this.unread = unread;
    }

    public View getCustomView() {
        return customView;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }


}
