/*
 * Turns a raw JSONObject response into calls on the caller's typed service callback, deciding
 * between success and data failure. success reads either a boolean "succeeded" flag or a result
 * code and forwards to callBackSuccess or onDataFailed. Parse failures and transport errors both
 * go to error.
 */
package com.syvero.network.callback;

import android.text.TextUtils;

import com.syvero.network.response.MetaBean;
import com.syvero.tutils.JsonConversionUtil;

import org.json.JSONObject;

public class TSettingJsonServiceCallback<T> extends EmptyTUserServiceCallback<JSONObject> {
    private TSettingServiceCallback<T> mCallback;

    public TSettingJsonServiceCallback(TSettingServiceCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void success(JSONObject httpBean) {
        try {
            MetaBean metaBean = new MetaBean();
            // A "succeeded" key overrides everything else. True reports code "0" with an empty
            // object, and false reports a fixed failure message.
            if (httpBean.has("succeeded")) {
                if (httpBean.getBoolean("succeeded")) {
                    metaBean.setCode("0");
                    mCallback.callBackSuccess(metaBean, new JSONObject());
                } else {
                    metaBean.setMessage("失败");
                    mCallback.onDataFailed(metaBean);
                }
                return;
            }
            try {
                String metaStr = httpBean.getString("meta");
                metaBean = JsonConversionUtil.fromJson(metaStr, MetaBean.class);
            } catch (Exception e) {
                // Reached when reading or converting "meta" throws, so the top-level code is used
                // instead. For example, {"code":0,"data":[1]} ends in callBackSuccess with the
                // array.
                metaBean.setCode("" + httpBean.getInt("code"));
                if (httpBean.has("message")) {
                    metaBean.setMessage(httpBean.getString("message"));
                }
            }


            if (TextUtils.equals(metaBean.getCode(), "0")) {
                if (httpBean.has("data")) {

                    // opt keeps whatever type "data" holds, such as an object, array, string or
                    // number.
                    Object dataObj = httpBean.opt("data");
                    mCallback.callBackSuccess(metaBean, dataObj);
                } else {
                    mCallback.callBackSuccess(metaBean, new JSONObject());
                }
            } else {
                mCallback.onDataFailed(metaBean);
            }
        } catch (Exception e) {
            // Any failure, such as a missing "code" in the fallback, becomes error "-1".
            e.printStackTrace();
            mCallback.error("-1", e.getMessage());
        }
    }

    @Override
    public void error(String code, String message) {
        if (mCallback != null) {
            mCallback.error(code, message);
        }
    }

}
