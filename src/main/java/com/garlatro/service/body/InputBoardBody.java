/*
 * Builds and parses JSON bodies for input-board messages, and every body it writes carries a
 * shared env object describing the app and device. InputBody assembles its JSON from its own text,
 * version and extraData fields. InputUIBody and InputNotUIBody instead treat their text as a whole
 * JSON object and add env to it. All three parse an incoming body back into an InputBody that
 * keeps only the text field.
 */
package com.garlatro.service.body;

import android.os.Build;
import android.text.TextUtils;

import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.TAppManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class InputBoardBody {

    /**
     * Built anew on each call, so the language and app version reflect the moment of
     * serialization; if a put fails, the keys added before it are still returned.
     */
    private static JSONObject getEnv() {
        JSONObject env = new JSONObject();
        try {
            env.put("language", MultilingualUtil.currentLanguage());
            env.put("platform", "android");
            env.put("moduleVersion", "1.0.0");
            env.put("os_version", Build.VERSION.SDK_INT);
            env.put("version", TAppManager.getVersion());
            env.put("build", TAppManager.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return env;
    }

    public static class InputBody extends CommonBody.TextBody {

        private final String TAG = InputBody.class.getSimpleName();

        String text;
        String version;
        Object extraData;

        @Override
        public String getText() {
            return text;
        }

        @Override
        public void setText(String text) {
            this.text = text;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * A null argument is ignored, so an extraData value set earlier cannot be cleared through
         * this setter.
         */
        public void setExtraData(Object extraData) {
            if (extraData != null) {
                this.extraData = extraData;
            }
        }

        @Override
        public String getPushInfo() {
            // Texts longer than 20 characters are cut to their first 18 plus "...", so a
            // 25-character text becomes 21 characters; a null text throws NullPointerException
            // here.
            if (text.length() > 20) {
                return text.substring(0, 18) + "...";
            }
            return text;
        }

        @Override
        public String formatBody() {
            JSONObject obj = new JSONObject();
            try {
                // Null or empty text and version are left out rather than written as empty
                // strings, while env is written on every call.
                if (!TextUtils.isEmpty(text)) {
                    obj.put("text", text);
                }
                if (!TextUtils.isEmpty(version)) {
                    obj.put("version", version);
                }
                obj.put("env", getEnv());
                if (extraData != null) {
                    obj.put("extraData", extraData);
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, e, "formatBody is failed");
            }
            return obj.toString();
        }

        @Override
        public InputBody toBody(String body, String addition) {
            InputBody inputBody = new InputBody();
            // Only the text key is read; version and extraData are not restored and addition is
            // ignored. An empty body gives null text, while a body without a text key gives an
            // empty string.
            if (TextUtils.isEmpty(body)) {
                return inputBody;
            }

            try {
                JSONObject json = new JSONObject(body);
                inputBody.text = json.has("text") ? json.getString("text") : "";
            } catch (Exception e) {
                LogUtils.e(TAG, e, "formatBody is failed");
            }
            return inputBody;
        }
    }

    public static class InputUIBody extends CommonBody.TextBody {

        private final String TAG = InputBody.class.getSimpleName();
        String text;

        @Override
        public String getText() {
            return text;
        }

        @Override
        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String getPushInfo() {
            if (text.length() > 20) {
                return text.substring(0, 18) + "...";
            }
            return text;
        }

        @Override
        public String formatBody() {
            JSONObject obj = new JSONObject();
            try {
                // text must itself be a JSON object; if it fails to parse, the empty object
                // created above is kept, so the result is "{}" without env.
                obj = new JSONObject(text);
                obj.put("env", getEnv());
            } catch (JSONException e) {
                LogUtils.e(TAG, e, "formatBody is failed");
            }
            return obj.toString();
        }

        /**
         * The result is an InputBody, not an InputUIBody, so parsing does not give back the class
         * that wrote the body.
         */
        @Override
        public InputBody toBody(String body, String addition) {
            InputBody inputBody = new InputBody();
            if (TextUtils.isEmpty(body)) {
                return inputBody;
            }

            try {
                JSONObject json = new JSONObject(body);
                inputBody.text = json.has("text") ? json.getString("text") : "";
            } catch (Exception e) {
                LogUtils.e(TAG, e, "formatBody is failed");
            }
            return inputBody;
        }
    }

    public static class InputNotUIBody extends CommonBody.TextBody {

        private final String TAG = InputBody.class.getSimpleName();
        String text;
        String env;
        String path;
        String id;

        @Override
        public String getText() {
            return text;
        }

        @Override
        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String getPushInfo() {
            if (text.length() > 20) {
                return text.substring(0, 18) + "...";
            }
            return text;
        }

        @Override
        public String formatBody() {
            // Unlike InputUIBody, a text that fails to parse yields an empty string here rather
            // than "{}".
            String content = "";
            try {
                JSONObject obj = new JSONObject(text);
                obj.put("env", getEnv());
                content = obj.toString();
            } catch (JSONException e) {
                LogUtils.e(TAG, e, "formatBody is failed");
            }
            return content;
        }

        @Override
        public InputBody toBody(String body, String addition) {
            InputBody inputBody = new InputBody();
            if (TextUtils.isEmpty(body)) {
                return inputBody;
            }

            try {
                JSONObject json = new JSONObject(body);
                inputBody.text = json.has("text") ? json.getString("text") : "";
            } catch (Exception e) {
                LogUtils.e(TAG, e, "formatBody is failed");
            }
            return inputBody;
        }
    }
}
