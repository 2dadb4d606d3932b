/*
 * Keeps update-check flags and cached user account data in one private SharedPreferences file,
 * created lazily by the singleton getter. getInstance must run first, because it fills the static
 * preferences and shared editor that every other method reads or writes. Each put method stages
 * one value on that shared editor and commits synchronously, returning whether the write reached
 * disk; string getters turn missing or empty values into null. Arbitrary objects are stored as
 * Base64 text of their Java serialization, and passwords as Base64 of their UTF-8 bytes.
 */
package com.syvero.tupdateversion.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvero.tupdateversion.configs.CheckVersionConfigs;
import com.syvero.tutils.Base64;
import com.syvero.tutils.TAppManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;

/**
 * 版本升级   数据缓存工具类
 */
public class CheckVersionSharedPreferenceUtils {

    private static final String SH_DATA_NAME = "_user_data";
    /**
     * Set once inside getInstance, so changing the configured type afterwards does not move reads
     * and writes to another file.
     */
    private static String shUid;


    private static SharedPreferences saveInfo;
    /**
     * One editor is shared by all put methods and removeUserData, so a commit also writes any
     * edits another caller staged but has not committed yet.
     */
    private static SharedPreferences.Editor saveEditor;
    /**
     * Volatile so the double-checked locking below sees a fully built instance from any thread.
     */
    private static volatile CheckVersionSharedPreferenceUtils uniqueInstance;

    public static CheckVersionSharedPreferenceUtils getInstance() {

        if (uniqueInstance == null) {
            synchronized (CheckVersionSharedPreferenceUtils.class) {
                if (uniqueInstance == null) {
                    // Example: a type of "abc" opens "abc_user_data"; an empty or null type falls
                    // back to the literal text "null", opening "null_user_data".
                    if (!TextUtils.isEmpty(CheckVersionConfigs.TOON_TYPE)) {
                        shUid = CheckVersionConfigs.TOON_TYPE;
                    } else {
                        shUid = "null";
                    }
                    saveInfo = TAppManager.getContext().getSharedPreferences(shUid + SH_DATA_NAME, Context.MODE_PRIVATE);
                    saveEditor = saveInfo.edit();
                    saveEditor.apply();
                    // Assigned last, after the preferences and editor exist, so a thread that
                    // skips the lock never sees the instance with those fields unset.
                    uniqueInstance = new CheckVersionSharedPreferenceUtils();
                }
            }
        }

        return uniqueInstance;
    }

    /**
     * 序列化并以Base64保存对象
     */
    public boolean setObject(String tag, Object datalist) {
        boolean isSuccess;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws an IOException, the catch logs it and the method returns false without
            // staging anything.
            oos.writeObject(datalist);
            String listString = Base64.encode(baos.toByteArray());
            saveEditor.putString(tag, listString);
            // commit writes synchronously and returns false if the write fails; the finally block
            // still closes both streams before the value is returned.
            isSuccess = saveEditor.commit();
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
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
        return false;
    }


    /**
     * 获取保存的对象
     */
    public <T> T getObject(String tag, Class<T> cls) {
        Object object = null;
        // Null is returned when the tag is absent, its stored value is null, or reading the object
        // fails; errors are only logged.
        if (saveInfo.contains(tag)) {
            String productBase64 = saveInfo.getString(tag, null);
            if (productBase64 == null) {
                return null;
            }
            byte[] base64Bytes = Base64.decode(productBase64);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // cls only fixes the return type; the result is cast unchecked, so an object of
                // another class surfaces as a ClassCastException where the caller uses it.
                object = ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return (T) object;
    }

    public boolean putIsNewVersion(boolean isNewVersion) {
        saveEditor.putBoolean("is_new_version", isNewVersion);
        return saveEditor.commit();
    }

    public boolean getIsNewVersion() {
        // False when the flag has never been stored.
        return saveInfo.getBoolean("is_new_version", false);
    }

    /**
     * 保存最后一次升级提示的时间
     */
    public boolean putLastShowUpdateTime(String time) {
        saveEditor.putString("last_show_time", time);
        return saveEditor.commit();
    }

    public String getLastShowUpdateTime() {
        // An empty stored string is treated as missing: saving "" here and reading it back returns
        // null. The same rule holds for the other string getters.
        String time = saveInfo.getString("last_show_time", null);
        if (!TextUtils.isEmpty(time)) {
            time = saveInfo.getString("last_show_time", null);
        } else {
            time = null;
        }
        return time;
    }

    /**
     * 保存手机号
     */
    public boolean putMobile(String mobile) {
        saveEditor.putString("user_mobile", mobile);
        return saveEditor.commit();
    }

    public String getMobile() {
        String number = saveInfo.getString("user_mobile", null);
        if (!TextUtils.isEmpty(number)) {
            number = saveInfo.getString("user_mobile", null);
        } else {
            number = null;
        }
        return number;
    }

    /**
     * 保存用户头像
     */
    public boolean putUserAvatar(String avatar) {
        saveEditor.putString("user_avatar", avatar);
        return saveEditor.commit();
    }

    /**
     * 得到用户头像
     */
    public String getAvatar() {
        String avatar = saveInfo.getString("user_avatar", null);
        if (!TextUtils.isEmpty(avatar)) {
            avatar = saveInfo.getString("user_avatar", null);
        } else {
            avatar = null;
        }
        return avatar;
    }

    /**
     * 保存用户名
     */
    public boolean putUserName(String name) {
        saveEditor.putString("user_name", name);
        return saveEditor.commit();
    }

    /**
     * 得到用户姓名
     */
    public String getUserName() {
        String name = saveInfo.getString("user_name", null);
        if (!TextUtils.isEmpty(name)) {
            name = saveInfo.getString("user_name", null);
        } else {
            name = null;
        }
        return name;
    }

    /**
     * 保存旧密码
     */
    public boolean putUserOldPwd(String oldPsd) {
        try {
            // oldPsd must not be null, since getBytes would throw before anything is staged; the
            // value is stored as Base64 of its UTF-8 bytes.
            saveEditor.putString("user_old_pwd", Base64.encode(oldPsd.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return saveEditor.commit();
    }

    /**
     * 获取旧密码
     */
    public String getUserOldPwd() {
        String oldPsd = saveInfo.getString("user_old_pwd", null);
        if (!TextUtils.isEmpty(oldPsd)) {
            // Decodes the Base64 text and rebuilds the string with the platform default charset,
            // which on Android is UTF-8, matching the encoding used when saving.
            oldPsd = new String(Base64.decode(saveInfo.getString("user_old_pwd", null)));
        } else {
            oldPsd = null;
        }
        return oldPsd;
    }

    /**
     * 保存新密码
     */
    public boolean putUserNewPwd(String newPsd) {
        try {
            // Same encoding rule as putUserOldPwd: a null newPsd throws, otherwise Base64 of its
            // UTF-8 bytes is stored.
            saveEditor.putString("user_new_pwd", Base64.encode(newPsd.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return saveEditor.commit();
    }

    /**
     * 获取新密码
     */
    public String getUserNewPwd() {
        String newPsd = saveInfo.getString("user_new_pwd", null);
        if (!TextUtils.isEmpty(newPsd)) {
            newPsd = new String(Base64.decode(saveInfo.getString("user_new_pwd", null)));
        } else {
            newPsd = null;
        }
        return newPsd;
    }

    /**
     * 保存邮箱地址
     */
    public boolean putEmail(String email) {
        saveEditor.putString("user_email", email);
        return saveEditor.commit();
    }

    /**
     * 获取邮箱地址
     */
    public String getEmail() {
        String email = saveInfo.getString("user_email", null);
        if (!TextUtils.isEmpty(email)) {
            email = saveInfo.getString("user_email", null);
        } else {
            email = null;
        }
        return email;
    }

    /**
     * 保存邮箱地址状态
     */
    public boolean putEmailStatus(int emailStatus) {
        saveEditor.putInt("user_email_status", emailStatus);
        return saveEditor.commit();
    }

    /**
     * 获取邮箱地址状态
     */
    public int getEmailStatus() {
        // Returns 2 when no email status has been saved.
        return saveInfo.getInt("user_email_status", 2);
    }

    /**
     * 保存密保问题设置状态
     */
    public boolean putQuestionState(int questionStatus) {
        saveEditor.putInt("user_question_status", questionStatus);
        return saveEditor.commit();
    }

    /**
     * 获取密保问题设置状态
     */
    public int getQuestionStatus() {
        // Returns 0 when no question status has been saved.
        return saveInfo.getInt("user_question_status", 0);
    }


    /**
     * 保存person_token
     */
    public boolean putPersonToken(String userToken) {
        saveEditor.putString("person_token", userToken);
        return saveEditor.commit();
    }

    /**
     * 获取person_token
     */
    public String getPersonToken() {
        String userToken = saveInfo.getString("person_token", null);
        if (!TextUtils.isEmpty(userToken)) {
            userToken = saveInfo.getString("person_token", null);
        } else {
            userToken = null;
        }
        return userToken;
    }


    /**
     * 清空该用户的所有信息
     */
    public boolean removeUserData() {
        // All removals are staged and committed together, so one commit result covers the whole
        // clear. The update flag, last prompt time and objects saved through setObject are not
        // removed.
        saveEditor.remove("user_id");
        saveEditor.remove("user_name");
        saveEditor.remove("user_avatar");
        saveEditor.remove("user_old_pwd");
        saveEditor.remove("user_new_pwd");
        saveEditor.remove("user_token");
        saveEditor.remove("person_token");
        saveEditor.remove("user_email");
        saveEditor.remove("user_email_status");
        saveEditor.remove("user_question_status");
        saveEditor.remove("user_mobile");
        return saveEditor.commit();
    }
}
