package com.garlatro.service.listener;

import com.garlatro.service.body.MessageBody;

/**
 * Uploads a message's attachment and writes the uploaded url into its body.
 */
public interface FileUploadListener {

    void upload(String filePath, String token, FileUploadCallback callback);

    void fillBodyWithUrl(String url, String token, MessageBody body);

    interface FileUploadCallback {

        void onFinish(String url, String token);

        void onFailed();
    }
}
