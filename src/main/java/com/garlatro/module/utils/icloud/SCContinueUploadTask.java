/*
 * Uploads one local file in resumable blocks, posting each block as a multipart form and resuming
 * from the offset the server reports. The constructor loads any saved ContinueTaskRecord for
 * taskId, so a restarted task begins its progress count at the saved offset. execute builds the
 * next block with getUploadBlock and hands it to realUploadFile. The response callback of
 * realUploadFile saves the new offset and calls execute again, on OkHttp's callback thread, until
 * the server reports the whole file. Progress, finish, failure and cancel are all reported through
 * mHandler.
 */
package com.garlatro.module.utils.icloud;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garlatro.module.utils.icloud.base.ContinueTaskRecord;
import com.garlatro.module.utils.icloud.request.SCContinueUploadBean;
import com.garlatro.module.utils.icloud.response.SCUploadResult;
import com.garlatro.module.utils.icloud.utils.FileUtils;
import com.garlatro.module.utils.icloud.utils.MD5Utils;
import com.garlatro.module.utils.icloud.utils.Sha256Utils;
import com.syvero.toongine.utils.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

public class SCContinueUploadTask extends SCTask {
    Call mRequestCall = null;
    File mFile;
    String mToken;
    ContinueTaskRecord mBean = null;

    public SCContinueUploadTask(String mUrl, String localPath, String token, SCHandler handler) {
        super(mUrl, localPath, handler, true);
        mBean = ContinueTaskRecord.getContinueRecord(taskId);
        mFile = new File(localPath);
        mTotalBytes = mFile.length();
        // With a saved record, progress resumes at its offset and the state starts as PAUSE rather
        // than INIT.
        mCurrentBytes = mBean != null ? mBean.getOffset() : 0;
        mState = (mBean != null ? State.PAUSE : State.INIT);
        this.mToken = token;
    }

    /**
     * 开始执行任务
     */
    @Override
    public void execute() {
        // A task that is cancelled before execute runs sends a cancel event without reading the
        // file.
        if (mState != State.CANCEL) {
            SCContinueUploadBean bean = getUploadBlock();
            if (bean != null) {
                realUploadFile(bean);
            } else {
                // getUploadBlock returns null when the block cannot be read, and the task then
                // ends as failed; the saved record is not removed on this path.
                setState(State.FAILED);
                mHandler.sendFailEvent(this);
            }
        } else {
            mHandler.sendCancelEvent(this);
        }
    }

    /**
     * 暂停任务
     */
    @Override
    public void pause() {
        // Pausing also aborts the request in flight and sends a cancel event, while the saved
        // record stays in place for a later resume.
        super.pause();
        cancel();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (mRequestCall != null) {
            mRequestCall.cancel();
        }
        mHandler.sendCancelEvent(this);
    }

    private RequestBody createRequestBody(final MediaType contentType, final byte[] bytes) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // A null array reports a length of 0.
                return bytes != null ? bytes.length : 0;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(bytes);
                // Progress is counted as the bytes are written into the request, before the server
                // has answered.
                mCurrentBytes += bytes.length;
                mHandler.sendProgressEvent(SCContinueUploadTask.this, mCurrentBytes);
            }
        };
    }

    private void realUploadFile( SCContinueUploadBean bean) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        try {
            final Map<String, Object> map = bean.toGetMap();
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                builder.addFormDataPart(key, map.get(key).toString());
            }
        } catch (IOException e) {
        }
        // The block bytes travel as the part named file, with the local file name and a generic
        // binary content type.
        builder.addFormDataPart("file", mFile.getName(), createRequestBody(MediaType.parse("application/octet-stream"), bean.getBytes()));
        MultipartBody multipartBody = builder.build();
        Request requestPost = new Request.Builder()
                .url(mUrl)
                .post(multipartBody)
                .header("TeMail", mToken)
                .build();
        // The Call is kept so that cancel can abort the request while it is in flight.
        mRequestCall = client.newCall(requestPost);
        mRequestCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp reports a cancelled call as an IOException with the message Canceled;
                // checking mState as well means any error after cancel() is also reported as a
                // cancel.
                if ("Canceled".equals(e.getMessage()) || mState == State.CANCEL) {
                    setState(State.CANCEL);
                    mHandler.sendCancelEvent(SCContinueUploadTask.this);
                } else {
                    setState(State.FAILED);
                    mHandler.sendFailEvent(SCContinueUploadTask.this);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody responseBody = response.body();
                String myError = null;
                try {
                    // The body is read once and reused both as the error result and as the JSON
                    // input; if reading fails, myError stays null.
                    myError = responseBody == null ? "" : responseBody.string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any status above 300 fails with that code and deletes the saved record, so the
                // next attempt uploads from offset 0; a status of exactly 300 falls through to
                // JSON parsing.
                if (response.code() > 300) {
                    setResult(myError);
                    setState(State.FAILED);
                    setErrorCode(response.code());
                    ContinueTaskRecord.finishTask(taskId);
                    mHandler.sendDetailFailEvent(SCContinueUploadTask.this, response.code());
                    LogUtils.e("SCContinueUploadTask", myError);
                    return;
                }

                SCUploadResult result = null;
                try {
                    result = new Gson().fromJson(myError, SCUploadResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The upload is done only when the server returns a file id and an offset that
                // covers the whole file; for a 3,000,000 byte file, an offset of 3,000,000
                // finishes it and 2,097,153 does not.
                boolean isSucc = result != null && !TextUtils.isEmpty(result.getFileId()) && result.getOffset() >= mTotalBytes;
                if (isSucc) {
                    ContinueTaskRecord.finishTask(taskId);
                    setResult(result.getPubUrl());
                    setState(State.FINISH);
                    mHandler.sendFinishEvent(SCContinueUploadTask.this);
                } else if (result != null) {
                    // upload the next block from the offset returned by the server
                    mBean.setOffset(result.getOffset());
                    // The server's uuid is stored together with the offset, so the next block
                    // request carries it.
                    mBean.setUuid(result.getUuid());
                    ContinueTaskRecord.saveContinueRecord(mBean);
                    // Calling execute again builds and sends the next block from the saved offset,
                    // on this same callback thread.
                    execute();
                } else {
                    // A body that cannot be parsed as JSON ends the upload and removes the saved
                    // record.
                    ContinueTaskRecord.finishTask(taskId);
                    setErrorCode(response.code());
                    setResult(myError);
                    setState(State.FAILED);
                    mHandler.sendFailEvent(SCContinueUploadTask.this);
                }
            }
        });
    }

    private SCContinueUploadBean getUploadBlock() {
        File f = new File(localPath);
        String name = f.getName();
        long len = f.length();
        long offset = 0;
        // On the first run there is no saved record, so one is created with offset 0, an empty
        // uuid and a whole-file sha256, and it is stored before any block is sent.
        if (mBean == null) {
            mBean = new ContinueTaskRecord();
            mBean.setOffset(0);
            mBean.setTaskId(taskId);
            mBean.setTrace_reserve_mark(UUID.randomUUID().toString());
            mBean.setUuid("");
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(f);
                // If opening or hashing the file throws, the record is neither hashed nor saved,
                // but the first block is still built.
                String sha256 = Sha256Utils.sha256ReStr(inputStream, 1024, 0, f.length());
                mBean.setSha256(sha256);
                ContinueTaskRecord.saveContinueRecord(mBean);
            } catch (Exception e) {

            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            offset = mBean.getOffset();
        }

        SCContinueUploadBean bean = new SCContinueUploadBean();
        // the first request sends a single byte, later ones 1 MB blocks
        int blockSize = offset == 0 ? 1 : 1024 * 1024;
        // For a 2,621,440 byte file: offset 0 sends 1 byte, not committed; offset 1 sends
        // 1,048,576 bytes, since 1,048,577 is less than len; offset 2,097,153 would reach
        // 3,145,729, so that request commits the last 524,287 bytes. A 1 byte file commits its
        // single byte at once.
        if (offset + blockSize < len) {
            bean.setCommit(false);
        } else {
            bean.setCommit(true);
            // The int cast holds because in this branch len minus offset is at most blockSize,
            // which is at most 1 MB.
            blockSize = (int) (len - offset);
        }
        byte[] currentBytes = null;
        try {
            currentBytes = FileUtils.toByteArray2(localPath, offset, blockSize);
            bean.setCurrentMD5(MD5Utils.md5ReStr(currentBytes));
            bean.setBytes(currentBytes);
        } catch (Exception e) {
            return null;
        }
        bean.setPub("1");
        // The suffix keeps the dot and only the last extension, so a.tar.gz gives .gz, and a name
        // with no dot gives an empty suffix.
        bean.setSuffix(name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf("."), name.length()) : "");
        // Each request gets a fresh trace mark, separate from the one kept in the record.
        bean.setTrace_reserve_mark(UUID.randomUUID().toString());
        bean.setLength(len);
        bean.setOffset(offset);
        bean.setCurrentSize(blockSize);
        // uuid and sha256 come from the saved record, which links this block to the earlier blocks
        // and to the whole file.
        bean.setUuid(mBean.getUuid());
        bean.setSha256(mBean.getSha256());
        return bean;
    }
}
