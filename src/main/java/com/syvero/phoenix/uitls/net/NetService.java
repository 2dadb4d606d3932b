/*
 * Sends HTTP requests through OkHttp and reports each outcome to an INetCallBack as a string. One
 * lazily created instance serves all callers, and every call goes through getHttpClient, which
 * builds a client with 10-second timeouts from one shared builder. The GET, JSON POST and
 * multipart upload helpers build a Request, using getBuilder for headers and appendParams for
 * query strings. They then pass it to request, which enqueues it and maps the response to
 * onSuccess or onFailure. downloadFile takes its own path and streams a successful response body
 * into a file. Once a call is enqueued, its callbacks fire on OkHttp's worker threads, not on the
 * caller's thread.
 */
package com.syvero.phoenix.uitls.net;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvero.tdns.HttpDns;
import com.syvero.tlog.TLog;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.TSystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class NetService implements INetRequest {
    /**
     * Content type for post bodies; jsonParam is sent as-is under this type, with no check that it
     * is valid JSON.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile NetService mInstance;
    /**
     * Holds the builder, not a built client; getHttpClient reapplies the timeouts and calls
     * build() on it for every request.
     */
    private OkHttpClient.Builder mOkHttpClient;

    /**
     * The first null check skips the lock once the instance exists, and the second check inside
     * the lock stops two racing threads from each creating one.
     */
    public static NetService getInstance() {
        if (mInstance == null) {
            synchronized (NetService.class) { //加锁
                if (mInstance == null) {
                    mInstance = new NetService();
                }
            }
        }
        return mInstance;
    }

    private NetService() {
    }

    /**
     * Resolves a host name through HttpDns and returns its first IP, leaving the lookup rules to
     * HttpDns.
     */
    public static String getHostMain(String host){
        return HttpDns.firstIp(host);
    }
    //*********************************↓↓↓↓↓-[接口方法]-↓↓↓↓↓*****************************************//

    @Override
    public void getAppStartUpConfig(String url,Map<String,String> params,INetCallBack callBack){
        // A raw Map is used so a null argument can be swapped for an empty map, which makes
        // appendParams produce the bare url with nothing after it.
        Map map = params;
        if (map == null) {
            map = new HashMap<String, String>();
        }
        get(url, getHeadParams(), map, callBack);
    }

    @Override
    public void downloadFile(final String url, final String savePath, final String fileName, final INetCallBack callBack) {
        // The download is refused before any network call if the url, target directory or file
        // name is null or empty.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            callBack.onFailure("下载地址错误！");
            return;
        }
        // The request carries no custom headers, unlike the get and post helpers, which add the
        // getHeadParams headers.
        getHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException message is passed on only when the request has a body; a
                // body-less GET like this one always reports the plain text "error".
                String error = "error";
                if (call.request() != null && call.request().body() != null) {
                    error = e.getMessage();
                }
                if (callBack != null)
                    callBack.onFailure(error);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx response is closed right away so its connection is released, and no
                // file is written.
                if (!response.isSuccessful()) {
                    response.close();
                    if (callBack != null)
                        callBack.onFailure("error");
                    return;
                }
                download(savePath, fileName, response, callBack);
            }
        });
    }


    //*********************************↓↓↓↓↓-[请求参数]-↓↓↓↓↓*****************************************//

    private OkHttpClient getHttpClient() {
        // The builder is created once and reused, so any later setting on it would carry into
        // every client built after that.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder();
        }
        // Each call builds a fresh OkHttpClient with 10-second connect, read and write timeouts.
        OkHttpClient client = mOkHttpClient
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        return client;
    }

    private Map<String, String> getHeadParams() {
        // Builds the common headers for get calls. toon_app_type falls back to 100 when the
        // metadata is absent and is sent under two header names.
        Map<String, String> map = new HashMap<>();
        map.put("header-toon-type", "" + TAppManager.getIntMetaData("toon_app_type", 100));
        map.put("deviceId", TSystemUtil.getDeviceId(TAppManager.getContext()));
        map.put("platform", "android");
        map.put("platformVersion", Build.VERSION.SDK_INT + "");
        map.put("appVersion", TAppManager.getVersion());
        map.put("toonType", TAppManager.getIntMetaData("toon_app_type", 100) + "");
        // The header-client-info JSON is added for every env metadata value except exactly
        // "ucloud", including when env is unset.
        if (!TextUtils.equals(TAppManager.getStringMetaData("env"), "ucloud")) {
            ClientInfo clientInfo = new ClientInfo();
            clientInfo.setDeviceId(TSystemUtil.getDeviceId(TAppManager.getContext()));
            clientInfo.setPlatform("android");
            clientInfo.setPlatformVersion(Build.VERSION.SDK_INT + "");
            clientInfo.setAppVersion(TAppManager.getVersion());
            // Gson serializes ClientInfo by its field names, so the header value is a JSON object
            // keyed deviceId, platform, platformVersion and appVersion.
            String clientVal = new Gson().toJson(clientInfo);
            map.put("header-client-info", clientVal);
        }
        return map;
    }

    /**
     * post
     *
     * @param url       路径
     * @param headMap   head参数
     * @param jsonParam json参数
     * @param callBack  INetCallBack
     */
    void post(String url, Map<String, String> headMap, String jsonParam, INetCallBack callBack) {
        // The body is sent with the application/json content type defined by JSON, and the
        // response is handled by request.
        request(getBuilder(headMap).url(url).post(RequestBody.create(JSON, jsonParam)).build(), callBack);
    }

    /**
     * get
     *
     * @param url      路径
     * @param headMap  head参数
     * @param paramMap get参数
     * @param callBack INetCallBack
     */
    void get(String url, Map<String, String> headMap, Map<String, String> paramMap, INetCallBack callBack) {
        // Query parameters go through appendParams, so each value is URL-encoded before the call
        // is enqueued.
        request(getBuilder(headMap).url(appendParams(url, paramMap)).build(), callBack);
    }

    /**
     * upload
     *
     * @param url      路径
     * @param headMap  head参数
     * @param file     上传的文件
     * @param callBack INetCallBack
     */
    void upload(String url, Map<String, String> headMap, File file, INetCallBack callBack) {
        final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_STREAM, file);
        String fileName = file.getName();
        // Builds a multipart/form-data body with a fixed boundary and a single part named "file"
        // that carries the file's own name.
        RequestBody requestBody = new MultipartBody.Builder("------------------------------------------------------------")
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody)
                .build();
        request(getBuilder(headMap).url(url).post(requestBody).build(), callBack);
    }

    /**
     * uploadII
     *
     * @param url      路径
     * @param headMap  head参数
     * @param file     文件body
     * @param paramMap get参数
     * @param callBack INetCallBack
     */
    void uploadII(String url, Map<String, String> headMap, File file, Map<String, String> paramMap, INetCallBack callBack) {
        final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_STREAM, file);
        String fileName = file.getName();
        RequestBody requestBody = new MultipartBody.Builder("------------------------------------------------------------")
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody)
                .build();
        // Same body as upload, but paramMap is also appended to the url as an encoded query
        // string.
        request(getBuilder(headMap).url(appendParams(url, paramMap)).post(requestBody).build(), callBack);
    }

    //*********************************↓↓↓↓↓-[请求的基础方法]-↓↓↓↓↓*****************************************//

    private Request.Builder getBuilder(Map<String, String> headMap) {
        Request.Builder builder = new Request.Builder();
        Headers headers = null;
        // A null or empty map leaves the builder without explicit headers instead of calling
        // Headers.of.
        if (headMap != null && !headMap.isEmpty()) {
            headers = Headers.of(headMap);
        }
        if (headers != null) {
            builder.headers(headers);
        }
        return builder;
    }

    private void request(Request request, final INetCallBack callBack) {
        // Shared response handler for get, post, upload and uploadII. The status code decides
        // between onSuccess and onFailure.
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String error = "error";
                if (call.request() != null && call.request().body() != null) {
                    error = e.getMessage();
                }
                if (callBack != null)
                    callBack.onFailure(error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Default reply handed to onSuccess when a 200 response has no body, so callers
                // always get a parseable JSON string.
                String result = "{\"data\":\"{}\",\"meta\":{\"code\":0,\"message\":\"success\"}}";
                // Only 200 counts as success here; other 2xx codes such as 204 take the failure
                // branch.
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        result = body.string();
                    }
                    if (callBack != null)
                        callBack.onSuccess(result);
                } else {
                    // The failure text is JSON shaped like the success default. For example, a 404
                    // gives a meta code of 404 and the message "error".
                    response.close();
                    if (callBack != null)
                        callBack.onFailure("{\"data\":\"{}\",\"meta\":{\"code\":" + response.code() + ",\"message\":\"error\"}}");
                }
            }
        });
    }

    private void download(String path, String fileName, Response response, INetCallBack callBack) {
        InputStream is = null;
        // Copies the body 2048 bytes at a time, so a large download is never held in memory all at
        // once.
        byte[] buf = new byte[2048];
        FileOutputStream fos = null;
        try {
            //创建文件保存目录
            String saveDir = createSaveDir(path);
            // Without a body stream there is nothing to save, so the method reports failure and
            // returns before creating any file.
            if (response.body() != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    is = body.byteStream();
                }
            }
            if (is == null) {
                if (callBack != null)
                    callBack.onFailure("文件内容错误！");
                return;
            }
            File file = new File(saveDir, fileName);
            // Opening the stream creates the file, or overwrites an existing file with the same
            // name in saveDir.
            fos = new FileOutputStream(file);
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // On success the callback receives the directory path, not the full path of the saved
            // file.
            if (callBack != null)
                callBack.onSuccess(saveDir);
        } catch (Exception e) {
            e.getStackTrace();
            // Any failure during the copy deletes the partly written file, so no truncated file is
            // left under that name.
            new File(path, fileName).delete();
            if (callBack != null)
                callBack.onFailure("文件下载失败！");
        } finally {
            // Each stream is closed in its own try so that a failure closing one still lets the
            // other close.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.getStackTrace();
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.getStackTrace();
            }
        }
    }

    private String createSaveDir(String path) throws IOException {
        File file = new File(path);
        // If mkdirs returns false, for example because the directory already exists, createNewFile
        // is tried. The absolute path is returned in either case.
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    private String appendParams(String url, Map<String, String> paramMap) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("?");
        if (paramMap != null && !paramMap.isEmpty()) {
            for (String key : paramMap.keySet()) {
                stringBuilder.append(key).append("=");
                try {
                    // Values are encoded as UTF-8 form data, so a space becomes "+". Keys are
                    // appended without encoding, and HashMap order decides the order of the
                    // parameters.
                    stringBuilder.append(URLEncoder.encode(paramMap.get(key), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                stringBuilder.append("&");
            }
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        TLog.logD("appendParams", "" + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Data holder that exists only to be turned into the header-client-info JSON by Gson in
     * getHeadParams.
     */
    class ClientInfo {
        String deviceId;
        String platform;
        String platformVersion;
        String appVersion;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getPlatformVersion() {
            return platformVersion;
        }

        public void setPlatformVersion(String platformVersion) {
            this.platformVersion = platformVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }
}
