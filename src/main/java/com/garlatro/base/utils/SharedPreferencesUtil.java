/*
 * Stores login data, the device id, flags and serializable objects in one private preferences file
 * through a lazily created singleton. getInstance opens the file and a single shared editor into
 * static fields, which the static boolean helpers and every instance method use. Until it succeeds
 * with an application context, writes are dropped and reads return defaults. Each write commits
 * synchronously on the calling thread, and an optional listener can transform the token on its way
 * in and out.
 */
package com.garlatro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.syvero.tutils.Base64;
import com.syvero.tutils.TAppManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.UUID;

/**
 * 应用配置信息类
 */
public class SharedPreferencesUtil {

    private static final String DEFAULT_PATH = "";
    private static final String SH_DATA_NAME = "toon_user_data";

    private static final String LOGIN_USERID = "userId";
    private static final String TOKEN = "token";
    private static final String DEVECE_ID = "decviceid";
    private static final String IS_CHANGE_DEVICE = "isChangeDevice";
    private static final String PHONE_NUM = "mobile";
    private static final String CHECK_CREATE_DESKTOP = "isCreateDefaultDeskTop";

    /**
     * Volatile, so the double-checked creation in getInstance publishes the instance to other
     * threads.
     */
    private static volatile SharedPreferencesUtil uniqueInstance;
    private static SharedPreferences saveInfo;
    /**
     * All writers share this one editor, and commit writes every pending change, so a put made on
     * one thread can be committed by another thread's call.
     */
    private static SharedPreferences.Editor saveEditor;


    private SharePreferenceChangeListener mListener;

    /**
     * putToken's result is what gets stored and getToken's result is what callers receive, so the
     * two must undo each other for a stored token to read back unchanged.
     */
    public interface SharePreferenceChangeListener {
        String putToken(String token);

        String getToken(String token);
    }

    // 私有化构造函数
    private SharedPreferencesUtil() {

    }

    public static SharedPreferencesUtil getInstance() {
        // The instance is also rebuilt while the editor is still null, so a call made before the
        // application context existed is retried on the next access.
        if (uniqueInstance == null || saveEditor == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (uniqueInstance == null || saveEditor == null) {
                    uniqueInstance = new SharedPreferencesUtil();
                    if (TAppManager.getContext() != null) {
                        saveInfo = TAppManager.getContext().getSharedPreferences(SH_DATA_NAME, Context.MODE_PRIVATE);
                        if (saveInfo != null) {
                            saveEditor = saveInfo.edit();
                        }
                    }
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Although static, this works only after getInstance has opened the file; before that the
     * value is silently lost.
     */
    public static void putSpBoolean(String type, boolean status) {
        if (saveEditor == null) return;
        saveEditor.putBoolean(type, status).commit();
    }

    public static boolean getSpBoolean(String type) {
        if (saveInfo == null) return false;
        return saveInfo.getBoolean(type, false);
    }

    /**
     * 删除用户id
     *
     * @return
     */
    public boolean removeUserid() {
        // The user id and the token are removed in one commit, so both disappear together.
        if (saveEditor == null) return false;
        saveEditor.remove(LOGIN_USERID);
        saveEditor.remove(TOKEN);
        return saveEditor.commit();
    }

    public boolean isChangeDevice() {
        if (saveInfo == null) return false;
        return saveInfo.getBoolean(IS_CHANGE_DEVICE, false);
    }

    public boolean putIsChangeDevice(boolean isChangeDevice) {
        if (saveEditor == null) return false;
        saveEditor.putBoolean(IS_CHANGE_DEVICE, isChangeDevice);
        return saveEditor.commit();
    }

    /**
     * 记录电话号
     *
     * @param mobile
     * @return
     */
    public boolean putMobile(String mobile) {
        if (saveEditor == null) return false;
        saveEditor.putString(PHONE_NUM, mobile);
        return saveEditor.commit();
    }

    public String getMobile() {
        if (saveInfo == null) return DEFAULT_PATH;
        // Returns an empty string when storage is not open, but null when no number was saved.
        return saveInfo.getString(PHONE_NUM, null);
    }

    /**
     * 记录用户id
     *
     * @param userid
     * @return
     */
    public boolean putUserId(String userid) {
        if (saveEditor == null) return false;
        saveEditor.putString(LOGIN_USERID, userid);
        return saveEditor.commit();
    }

    public String getUserId() {
        if (saveInfo == null) {
            return null;
        }
        // An empty stored id is reported as null, the same as a missing one.
        if (!TextUtils.isEmpty(saveInfo.getString(LOGIN_USERID, null))) {
            return saveInfo.getString(LOGIN_USERID, null);
        }
        return null;
    }

    public SharePreferenceChangeListener getListener() {
        return mListener;
    }

    public void setListener(SharePreferenceChangeListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 记录token
     *
     * @param token
     * @return
     */
    public boolean putToken(String token) {
        if (saveEditor == null) return false;
        if (mListener != null) {
            token = mListener.putToken(token);
        }
        saveEditor.putString(TOKEN, token);
        return saveEditor.commit();
    }

    public String getToken() {
        if (saveInfo == null) return null;
        if (mListener != null) {
            return mListener.getToken(saveInfo.getString(TOKEN, null));
        }
        return saveInfo.getString(TOKEN, null);
    }

    /**
     * 获取设备号
     *
     * @return
     */
    public String getDeviceId() {
        if (saveInfo == null) return null;
        // Returns null when storage is not open, and an empty string when no id was saved.
        return saveInfo.getString(DEVECE_ID, DEFAULT_PATH);
    }

    public void putDeviceId(String deviceId) {
        if (saveEditor == null || saveInfo == null) return;
        // The id is written only once: if one is already stored, the call does nothing, even when
        // given a different deviceId.
        String id = saveInfo.getString(DEVECE_ID, "");
        if (TextUtils.isEmpty(id)) {
            if (TextUtils.isEmpty(deviceId)) {
                // When no id is passed, the hardware serial is used if the platform reports one;
                // otherwise a random UUID is generated once and kept from then on.
                if (Build.SERIAL != null && !Build.UNKNOWN.equals(Build.SERIAL)) {
                    deviceId = Build.SERIAL;
                } else {
                    deviceId = UUID.randomUUID().toString();
                }
            }

            saveEditor.putString(DEVECE_ID, deviceId);
            saveEditor.commit();
        }
    }


    /**
     * 记录开启状态
     *
     * @param isOpen
     * @return
     */
    public boolean putOpenPhoneStatus(boolean isOpen) {
        if (saveEditor == null) return false;
        // The key is scoped per user as "isOpen" followed by the user id; with no user id stored,
        // it becomes "isOpennull".
        saveEditor.putBoolean("isOpen" + getUserId(), isOpen);
        return saveEditor.commit();
    }

    /**
     * 获取开启状态
     *
     * @return
     */
    public boolean isOpenPhoneStatus() {
        if (saveInfo == null) return false;
        return saveInfo.getBoolean("isOpen" + getUserId(), false);
    }


    /**
     * 是否已创建过默认桌面
     *
     * @return
     */
    public boolean isCreateDefaultDesktop(String feedId) {
        if (saveInfo == null) {
            return false;
        }
        // Defaults to true, so a feed with no stored flag counts as already having a default
        // desktop.
        return saveInfo.getBoolean(feedId + "_" + CHECK_CREATE_DESKTOP, true);
    }

    public boolean putCreateDefaultDesktop(String feedId, boolean isCreate) {
        if (saveEditor == null) {
            return false;
        }
        return saveEditor.putBoolean(feedId + "_" + CHECK_CREATE_DESKTOP, isCreate).commit();
    }

    /**
     * 删除KEY
     *
     * @param Key
     * @return
     */
    public boolean removeObjectKey(String Key) {
        if (saveEditor == null) return false;

        if (TextUtils.isEmpty(Key)) {
            return false;
        } else {
            saveEditor.remove(Key);
            return saveEditor.commit();
        }
    }

    /**
     * 存储一个对象
     *
     * @param key
     * @param object
     * @return
     */
    public boolean setObject(String key, Object object) {
        if (saveEditor == null) return false;
        // The object is written with Java serialization and stored as Base64 text, so it and
        // everything it references must be Serializable; otherwise writeObject throws and false is
        // returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            String value = Base64.encode(baos.toByteArray());
            saveEditor.putString(key, value);
            return saveEditor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取一个对象
     *
     * @param key
     * @param clazz
     * @return
     */
    public <T> T getObject(String key, Class<T> clazz) {
        if (saveInfo == null) return null;
        if (saveInfo.contains(key)) {
            String saveStr = saveInfo.getString(key, null);
            // Any decode or deserialization failure, including a class that changed since it was
            // saved, yields null; the cast to T is unchecked, so a wrong type shows up only where
            // the caller uses the result.
            byte[] objectBytes = Base64.decode(saveStr);
            ByteArrayInputStream bais = new ByteArrayInputStream(objectBytes);
            ObjectInputStream inputStream = null;
            try {
                inputStream = new ObjectInputStream(bais);
                return (T) inputStream.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    bais.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return null;
        }
    }


    /**
     * 检测是否存在
     *
     * @param key
     * @return
     */
    public boolean contains(String key) {
        if (saveInfo == null) return false;
        return saveInfo.contains(key);
    }

    /**
     * 保存键盘高度
     */
    public void putKeyboardHeight(String key, int keyboardHeight) {
        if (saveEditor == null) return;
        saveEditor.putInt(key, keyboardHeight);
        saveEditor.commit();
    }

    /**
     * 获取键盘高度
     *
     * @return
     */
    public int getKeyboardHeight(String key) {
        if (saveInfo == null) return 0;
        // A result of 0 means either that no height was saved or that storage is not open.
        return saveInfo.getInt(key, 0);
    }

    public void savePictureInfo(String savePictureInfo, String pictureInfo) {
        if (saveEditor == null) return;
        saveEditor.putString(savePictureInfo, pictureInfo).commit();
    }

    /**
     * Returns null when storage is not open, and an empty string when nothing is saved under the
     * key.
     */
    public String getPictureInfo(String pictureInfo) {
        if (saveInfo == null) return null;
        return saveInfo.getString(pictureInfo, "");
    }

    public void putSpInteger(String key, int value) {
        if (saveEditor == null) return;
        saveEditor.putInt(key, value).commit();
    }

    public int getSpInteger(String key) {
        // -1 comes back both when storage is not open and when the key is absent.
        if (saveInfo == null) return -1;
        return saveInfo.getInt(key, -1);
    }

    public void putSpLong(String key, long value) {
        if (saveEditor == null) return;
        saveEditor.putLong(key, value).commit();
    }

    public long getSpLong(String key) {
        if (saveInfo == null) return 0L;
        // Returns 0 when storage is not open, but -1 when the key is absent.
        return saveInfo.getLong(key, -1);
    }
}
