/*
 * Uploads one file with OkHttp as a multipart form part named "file" and reports on OkHttp's
 * callback thread through a TSettingServiceCallback. doPost builds the body, adds optional headers
 * through getBuilder and sends the request on a client from getHttpClient. A 200 passes the body
 * text to success, two specific status strings open an unregister route, and other statuses and
 * network failures go to error.
 */
package com.syvero.presetting.util;

import android.text.TextUtils;

import com.syvero.network.callback.TSettingServiceCallback;
import com.syvero.presetting.config.CommonConfigs;
import com.syvero.tutils.TAppManager;
import com.solbeto.router.AndroidRouter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UploadUtils {
    /**
     * 链接请求工具类
     */
    private static OkHttpClient.Builder mOkHttpClient;


    /**
     * Keeps one static builder created on first use, reapplies the timeouts and builds a new
     * client on every call.
     */
    private static OkHttpClient getHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder();
        }

        return mOkHttpClient.connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//设置写入超时时间
                .build();
    }

    private static final String MEDIA_TYPE = "application/octet-stream";

    private static final String BOUNDARY = "------------------------------------------------------------";// 边界标识

    /**
     * A null or empty header map leaves the request without extra headers; otherwise every entry
     * is added.
     */
    private static Request.Builder getBuilder(Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();

        Headers requestHeaders;
        if (headers == null || headers.isEmpty()) {
            requestHeaders = null;
        } else {
            requestHeaders = Headers.of(headers);
        }
        if (requestHeaders != null) {
            builder.headers(requestHeaders);
        }
        return builder;
    }

    /**
     * 以 multipart 表单上传单个文件
     * @param url
     * @param file
     * @param headers
     * @param httpResponseCallBack
     */
    public static void doPost(String url, File file, Map<String, String> headers,
                              final TSettingServiceCallback<String> httpResponseCallBack) {
        // Sends the file as raw bytes, and the form part takes the file's own name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        String fileName = file.getName();
        MultipartBody body =
                new MultipartBody.Builder(BOUNDARY).setType(MultipartBody.FORM).addFormDataPart(
                        "file", fileName, fileBody).build();

        Call call = getHttpClient().newCall(
                getBuilder(headers).url(url).post(body).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Falls back to "error" only when the request has no body; otherwise the
                // IOException message is passed with an empty code.
                String message = "error";
                if (call.request() != null && call.request().body() != null) {
                    message = e.getMessage();
                }
                if (httpResponseCallBack != null) {
                    httpResponseCallBack.error("", message);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Default success envelope, used only when a 200 response has no body.
                String result = "{\"data\":\"{}\",\"meta\":{\"code\":0,\"message\":\"success\"}}";
                if (response.code() == 200) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        result = responseBody.string();
                    }
                    if (httpResponseCallBack != null) {
                        httpResponseCallBack.success(result);
                    }
                } else if (TextUtils.equals(response.code() + "", "10601007") || TextUtils.equals("10601012", response.code() + "")) {
                    CommonConfigs.COMMON_PROMPT = "帐号身份已过期，请重新登录";
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("context", TAppManager.getContext());
                    AndroidRouter.open("toon://LauncherProvider/UnregisterForContext", hashMap).call();
                } else if (httpResponseCallBack != null) {
                    // Other statuses give error with an empty code and an envelope carrying the
                    // status; a 500 yields meta code 500.
                    httpResponseCallBack.error("", "{\"data\":\"{}\",\"meta\":{\"code\":" + response.code() + ",\"message\":\"error\"}}");
                }
                // Closes the response after whichever branch ran above.
                response.close();
            }
        });
    }
}
