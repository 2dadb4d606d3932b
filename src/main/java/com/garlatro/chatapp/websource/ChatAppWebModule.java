/*
 * Exposes two bridge calls that let web pages read and write the per-conversation input
 * configuration of a chat screen. Each call moves its JSON params onto a computation thread.
 * There, generateConfig or parseConfig derives a session id from the myTmail and talkerTmail pair
 * and reads or stores the config. The outcome is then delivered to the page's callback on the main
 * thread. Both calls report code 0 with "msg-default-success" or -1 with "msg-default-failure",
 * and a null result from the worker method ends in the same failure callback as a thrown
 * exception.
 */
package com.garlatro.chatapp.websource;

import android.app.Activity;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.bean.HelperConfig;
import com.garlatro.chatapp.bean.InputConfig;
import com.garlatro.chatapp.inputapp.utils.InputAppUtils;
import com.garlatro.inputtablet.utils.MessageInputExtensibleUtils;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers the class with the JS bridge under group "tcTemail" and name "teamwork"; pages call
 * the methods below by their JSMethod aliases.
 */
@JSMoudle(group = "tcTemail", name = "teamwork")
public class ChatAppWebModule extends TNModule {

    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName();

    /**
     * The config is built off the main thread because generateConfig may fall back to a server
     * fetch. On success the callback data is the JSON string; on failure the original params are
     * echoed back to the page.
     */
    @JSMethod(alias = "getTeamworkConfig")
    public void getTeamworkConfig(final Activity activity, final String params, BridgeWebView bridgeWebview, final ICallBackFunction callBackFunction) {
        Observable.just(params)
                .map(param -> generateConfig(activity, param))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e, "getTeamworkConfig is failed");
                        if (callBackFunction != null) {
                            callBackFunction.onCallBack(new CallbackObj(-1, "msg-default-failure", params));
                        }
                    }

                    @Override
                    public void onNext(String data) {
                        if (callBackFunction != null) {
                            // A null or empty result (bad params, missing keys, no session)
                            // reports failure the same way as an exception.
                            if (TextUtils.isEmpty(data)) {
                                callBackFunction.onCallBack(new CallbackObj(-1, "msg-default-failure", params));
                            } else {
                                callBackFunction.onCallBack(new CallbackObj(0, "msg-default-success", data));
                            }
                        }
                    }
                });
    }

    /**
     * Stores a config supplied by the page. Success needs a non-null CdtpError whose error code is
     * 0, and both outcomes send an empty data string.
     */
    @JSMethod(alias = "setTeamworkConfig")
    public void setTeamworkConfig(final Activity activity, final String params, BridgeWebView bridgeWebview, final ICallBackFunction callBackFunction) {
        Observable.just(params)
                .map(data -> parseConfig(params))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CdtpError>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e, "setTeamworkConfig is failed");
                        if (callBackFunction != null) {
                            callBackFunction.onCallBack(new CallbackObj(-1, "msg-default-failure", ""));
                        }
                    }

                    @Override
                    public void onNext(CdtpError error) {
                        if (error != null && error.getErrorCode() == 0) {
                            if (callBackFunction != null) {
                                callBackFunction.onCallBack(new CallbackObj(0, "msg-default-success", ""));
                            }
                        } else if (callBackFunction != null) {
                            callBackFunction.onCallBack(new CallbackObj(-1, "msg-default-failure", ""));
                        }
                    }
                });
    }

    /**
     * Returns {"data": config} as JSON, or null when params are empty, cannot be parsed or lack
     * either tmail key. The config is looked up in order: the locally stored group config, then
     * the server copy, then the app default for the activity. It is then patched before
     * serialising with a media bank URL if missing, localized titles and a language tag.
     */
    private String generateConfig(Activity activity, String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        String sessionId = null;
        String myTmail = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("myTmail") && jsonObject.has("talkerTmail")) {
                myTmail = jsonObject.getString("myTmail");
                String talkerTmail = jsonObject.getString("talkerTmail");
                // The session id is derived from both addresses, so reading and writing reach the
                // same stored config only when they use the same myTmail/talkerTmail pair.
                sessionId = ChatUtils.makeSession(myTmail, talkerTmail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        AppConfigInput appConfig = GroupChatManager.getInstance().getGroupConfigFromLocal(sessionId);
        if (appConfig == null) {
            appConfig = GroupChatManager.getInstance().getGroupConfigFromServer(sessionId);
        }

        if (appConfig == null) {
            appConfig = MessageInputExtensibleUtils.getDefaultAppConfig(activity);
        }

        // Only an empty media bank URL is replaced, using the lookup for the caller's own tmail.
        if (TextUtils.isEmpty(appConfig.getMbUrl())) {
            appConfig.setMbUrl(NativeApiServices.ContactServer.getMediaBankForTemail(myTmail));
        }

        List<HelperConfig> helperConfig = appConfig.getHelperConfig();
        if (helperConfig != null && !helperConfig.isEmpty()) {
            for (HelperConfig helper : helperConfig) {
                // title1 is overwritten with the current-language label for a known key, and with
                // an empty string for any other key.
                helper.setTitle1(getCurrentLanguageTitle(activity, helper.getKey()));
            }
        }

        List<InputConfig> inputConfig = appConfig.getInputConfig();
        if (inputConfig != null && !inputConfig.isEmpty()) {
            for (InputConfig input : inputConfig) {
                input.setTitle1(getCurrentLanguageTitle(activity, input.getKey()));
            }
        }

        // Any current language other than "en" is reported as "zh-Hans"; for example, "fr" yields
        // "zh-Hans".
        appConfig.setLanguage(TextUtils.equals(MultilingualUtil.currentLanguage(), "en") ? "en" : "zh-Hans");

        // Wrapping the config under "data" gives the page {"data": {...}} rather than the bare
        // config.
        Map<String, Object> map = new HashMap<>();
        map.put("data", appConfig);
        return JsonConversionUtil.toJson(map);
    }

    /**
     * Returns null when params are empty or cannot be parsed, when any of myTmail, talkerTmail or
     * data is missing, or when data does not deserialize to an AppConfigInput. Otherwise the
     * config is rebuilt for the talker by InputAppUtils.generateAppConfig and saved for the
     * session, and the CdtpError from that save is returned.
     */
    private CdtpError parseConfig(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        String sessionId = null;
        String talkerTmail = null;
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("myTmail") && jsonObject.has("talkerTmail") && jsonObject.has("data")) {
                String myTmail = jsonObject.getString("myTmail");
                talkerTmail = jsonObject.getString("talkerTmail");
                sessionId = ChatUtils.makeSession(myTmail, talkerTmail);
                // data is read as a string holding the config JSON, which is parsed a second time
                // below into AppConfigInput.
                data = jsonObject.getString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(data)) {
            return null;
        }
        AppConfigInput appConfig = JsonConversionUtil.fromJson(data, AppConfigInput.class);
        if (appConfig == null) {
            return null;
        }
        return GroupChatManager.getInstance().updateGroupConfig(sessionId, InputAppUtils.generateAppConfig(talkerTmail, appConfig));
    }

    /**
     * 获取标准title
     */
    private String getCurrentLanguageTitle(Activity activity, String key) {
        // Compares the key exactly against key strings held as resources, and the first match
        // wins. An unmatched or null key keeps the empty default.
        String title = "";
        if (TextUtils.equals(key, activity.getString(R.string.helper_write))) {
            title = activity.getString(R.string.input_helper_func_write);
        } else if (TextUtils.equals(key, activity.getString(R.string.helper_at))) {
            title = activity.getString(R.string.input_helper_func_chat);
        } else if (TextUtils.equals(key, activity.getString(R.string.helper_traceless))) {
            title = activity.getString(R.string.input_helper_func_secret);
        } else if (TextUtils.equals(key, activity.getString(R.string.input_textEmoji))) {
            title = activity.getString(R.string.input_func_text_emoji);
        } else if (TextUtils.equals(key, activity.getString(R.string.input_text))) {
            title = activity.getString(R.string.input_func_text);
        } else if (TextUtils.equals(key, activity.getString(R.string.input_photo))) {
            title = activity.getString(R.string.input_func_picture);
        } else if (TextUtils.equals(key, activity.getString(R.string.input_camera))) {
            title = activity.getString(R.string.input_func_camera);
        } else if (TextUtils.equals(key, activity.getString(R.string.input_voice))) {
            title = activity.getString(R.string.input_func_voice);
        } else if (TextUtils.equals(key, activity.getString(R.string.input_file))) {
            title = activity.getString(R.string.input_func_file);
        } else if (TextUtils.equals(key, activity.getString(R.string.input_videocall))) {
            title = activity.getString(R.string.input_func_video_call);
        } else if (TextUtils.equals(key, activity.getString(R.string.input_location))) {
            title = activity.getString(R.string.input_helper_func_location);
        } else if (TextUtils.equals(key, activity.getString(R.string.input_card))) {
            title = activity.getString(R.string.input_func_card);
        }
        return title;
    }

}
