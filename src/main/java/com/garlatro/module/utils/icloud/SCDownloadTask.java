/*
 * Runs one asynchronous OkHttp GET of the task's url and streams the body into a file. The request
 * carries a TeMail header only when a token is given. State becomes RUNNING and a start event is
 * sent before the call is queued. The callback then sends progress events per chunk written and
 * ends in a cancel, fail, detail-fail or finish event through the handler. cancel() runs SCTask's
 * cancel and cancels the OkHttp call; both error paths check for CANCEL state so that they report
 * a cancel rather than a failure.
 */
package com.garlatro.module.utils.icloud;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads url (header TeMail) into the local path; a directory gets the url's last segment as
 * the file name. The result is the local file.
 */
class SCDownloadTask extends SCTask {
    private final String mToken;
    private Call mCall;

    SCDownloadTask(String url, String localPath, String token, SCHandler handler) {
        super(url, localPath, handler, false);
        mToken = token;
    }

    @Override
    public void execute() {
        Request.Builder builder = new Request.Builder().url(mUrl);
        if (mToken != null) {
            builder.header("TeMail", mToken);
        }
        // State and the start event come before queueing, so listeners see the start before any
        // progress.
        setState(State.RUNNING);
        mHandler.sendStartEvent(this);
        // mCall is kept for cancel(); a cancel before this point finds it null.
        mCall = client.newCall(builder.build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp reports a cancelled call as a failure, so the CANCEL state is what
                // separates a user cancel from a network error.
                if (mState == State.CANCEL) {
                    mHandler.sendCancelEvent(SCDownloadTask.this);
                } else {
                    setState(State.FAILED);
                    mHandler.sendFailEvent(SCDownloadTask.this);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A status above 300, such as 404, or a missing body is a detail failure with the
                // status as its error code. Closing the response frees its connection.
                if (response.code() > 300 || response.body() == null) {
                    setErrorCode(response.code());
                    setState(State.FAILED);
                    mHandler.sendDetailFailEvent(SCDownloadTask.this, response.code());
                    response.close();
                    return;
                }
                File target = new File(localPath);
                // Example: localPath /cache/voice and a url ending in /a/b.amr give
                // /cache/voice/b.amr.
                if (target.isDirectory()) {
                    target = new File(target, new File(Uri.parse(mUrl).getLastPathSegment()).getName());
                }
                // OkHttp gives -1 here when the server sends no length.
                mTotalBytes = response.body().contentLength();
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        // Each chunk of up to 8192 bytes adds to mCurrentBytes and sends one
                        // progress event with the running total.
                        mCurrentBytes += n;
                        mHandler.sendProgressEvent(SCDownloadTask.this, mCurrentBytes);
                    }
                } catch (IOException e) {
                    // Cancelling the call mid-stream makes the read throw, so CANCEL is kept if it
                    // was already set; any other error becomes FAILED.
                    setState(mState == State.CANCEL ? State.CANCEL : State.FAILED);
                    if (mState == State.CANCEL) {
                        mHandler.sendCancelEvent(SCDownloadTask.this);
                    } else {
                        mHandler.sendFailEvent(SCDownloadTask.this);
                    }
                    return;
                }
                // The result path is set before FINISH and the finish event, so finish listeners
                // can read it.
                setResult(target.getAbsolutePath());
                setState(State.FINISH);
                mHandler.sendFinishEvent(SCDownloadTask.this);
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        // mCall is null until execute() runs, so cancelling a task that never started only does
        // SCTask's part.
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
