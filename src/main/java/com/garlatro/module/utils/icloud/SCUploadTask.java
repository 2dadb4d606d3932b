package com.garlatro.module.utils.icloud;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garlatro.module.utils.icloud.response.SCUploadResult;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the whole file in one multipart request (part "file", header TeMail).
 */
class SCUploadTask extends SCTask {
    private final String mToken;
    private Call mCall;

    SCUploadTask(String url, String localPath, String token, SCHandler handler) {
        super(url, localPath, handler, true);
        mToken = token;
        mTotalBytes = new File(localPath).length();
    }

    @Override
    public void execute() {
        File file = new File(localPath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        setState(State.RUNNING);
        mHandler.sendStartEvent(this);
        mCall = client.newCall(new Request.Builder().url(mUrl).header("TeMail", mToken).post(body).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mState == State.CANCEL) {
                    mHandler.sendCancelEvent(SCUploadTask.this);
                } else {
                    setState(State.FAILED);
                    mHandler.sendFailEvent(SCUploadTask.this);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                SCUploadResult result = null;
                try {
                    result = new Gson().fromJson(body, SCUploadResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.code() > 300 || result == null || TextUtils.isEmpty(result.getPubUrl())) {
                    setResult(body);
                    setErrorCode(response.code());
                    setState(State.FAILED);
                    mHandler.sendDetailFailEvent(SCUploadTask.this, response.code());
                    return;
                }
                mCurrentBytes = mTotalBytes;
                setResult(result.getPubUrl());
                setState(State.FINISH);
                mHandler.sendFinishEvent(SCUploadTask.this);
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
