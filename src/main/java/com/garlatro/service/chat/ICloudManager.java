package com.garlatro.service.chat;

import android.net.Uri;
import android.text.TextUtils;

import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.module.utils.icloud.ChatAttachmentManager;
import com.garlatro.module.utils.icloud.FileTransferCallback;
import com.garlatro.service.SdkGlobalConfig;
import com.garlatro.service.listener.FileCallback;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdns.HttpDns;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * File transfers of the chat: attachments go to the media bank through ChatAttachmentManager,
 * avatars of addresses and groups through the SDK. Transfers are named by the id
 * ChatAttachmentManager gives them; a running one can be found by its file (upload) or url
 * (download).
 */
public final class ICloudManager {

    private static final ICloudManager INSTANCE = new ICloudManager();

    private final Map<String, Integer> uploads = new ConcurrentHashMap<>();
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    private ICloudManager() {
    }

    public static ICloudManager getInstance() {
        return INSTANCE;
    }

    /** The media bank, resolved through HTTP DNS. */
    private static String mediaBank() {
        return HttpDns.firstIp(SdkGlobalConfig.TMAIL_CLOUND_DOMAIN_KEY);
    }

    /** The media bank's token; without one the address temail, else a logged-in account's (header TeMail). */
    private static String token(String temail) {
        Object token = SharedPreferencesUtilCommon.getInstance().getObject("scloudToken", Object.class);
        if (token != null) {
            return String.valueOf(token);
        }
        if (!TextUtils.isEmpty(temail)) {
            return temail;
        }
        Set<?> temails = SharedPreferencesUtilCommon.getInstance().getObject("temails", Set.class);
        return temails == null || temails.isEmpty() ? null : String.valueOf(temails.iterator().next());
    }

    /** The id of the running upload of a file, -1 when there is none. */
    public int getUploadIdentifier(String path) {
        Integer id = path == null ? null : uploads.get(path);
        return id == null ? -1 : id;
    }

    /** The id of the running download of a url, -1 when there is none. */
    public int getDownLoadIdentifier(String url) {
        Integer id = url == null ? null : downloads.get(url);
        return id == null ? -1 : id;
    }

    /**
     * Uploads the file sourcePath of the address temail to the media bank; the callback gets the
     * file's public url and its id there. ssl asks for the resumable upload.
     */
    public void upload(String temail, final String sourcePath, boolean ssl, final FileCallback callback) {
        String base = mediaBank();
        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).isFile() || TextUtils.isEmpty(base)) {
            FileCallback.notifyFail(callback, "", -1, "upload file param is illegal");
            return;
        }
        final int id = ChatAttachmentManager.peekInstance().startUpload(base + "/file/upload", sourcePath, token(temail), ssl);
        uploads.put(sourcePath, id);
        ChatAttachmentManager.peekInstance().registerListener(id, new Bridge(callback) {
            @Override
            void done() {
                uploads.remove(sourcePath);
            }

            @Override
            public void onFinish(int id, String url) {
                done();
                FileCallback.notifyFinish(callback, url, String.valueOf(id), Uri.parse(url).getLastPathSegment());
            }
        });
    }

    /**
     * Downloads a file of the media bank (its id or url) into the folder savePath, named
     * fileName when one is given; the callback gets the local file.
     */
    public void download(String fileId, String savePath, final String fileName, final FileCallback callback) {
        String base = mediaBank();
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(savePath)) {
            FileCallback.notifyFail(callback, "", -1, "download file param is illegal");
            return;
        }
        final String url = fileId.startsWith("http") ? fileId : base + "/files/" + fileId;
        final File dir = new File(savePath);
        dir.mkdirs();
        int id = ChatAttachmentManager.peekInstance().startDownload(url, dir.getPath(), token(null));
        downloads.put(url, id);
        ChatAttachmentManager.peekInstance().registerListener(id, new Bridge(callback) {
            @Override
            void done() {
                downloads.remove(url);
            }

            @Override
            public void onFinish(int id, String localPath) {
                done();
                File file = new File(localPath);
                if (!TextUtils.isEmpty(fileName) && !file.getName().equals(fileName)) {
                    File named = new File(dir, fileName);
                    if (file.renameTo(named)) {
                        file = named;
                    }
                }
                FileCallback.notifyFinish(callback, file.getAbsolutePath(), String.valueOf(id), url);
            }
        });
    }

    /**
     * Uploads the avatar of an address, or of my membership in a group when groupTemail is
     * given, through the SDK.
     */
    public void upload2(String path, String targetTemail, String groupTemail, String key, FileCallback callback) {
        if (TextUtils.isEmpty(groupTemail)) {
            NativeApiServices.BusinessServer.uploadFile2(path, targetTemail, targetTemail, key, callback);
        } else {
            NativeApiServices.BusinessServer.uploadFile2(path, targetTemail, groupTemail, key, callback);
        }
    }

    /** Where the avatar that upload2 stored can be read; null when there is none. */
    public String download2(String myTemail, String targetTemail, String groupTemail) {
        String owner = TextUtils.isEmpty(groupTemail) ? targetTemail : groupTemail;
        return NativeApiServices.BusinessServer.downloadFileUrl(myTemail, owner, "");
    }

    /** Hands a transfer's events on to a FileCallback, with the transfer's id as text. */
    private abstract static class Bridge extends FileTransferCallback {
        final FileCallback callback;

        Bridge(FileCallback callback) {
            this.callback = callback;
        }

        abstract void done();

        @Override
        public void onStart(int id) {
            FileCallback.notifyStart(callback, String.valueOf(id));
        }

        @Override
        public void onProgress(int id, long current, long total) {
            FileCallback.notifyProgress(callback, total > 0 ? (int) (current * 100 / total) : 0, String.valueOf(id));
        }

        @Override
        public void onCancel(int id) {
            done();
            FileCallback.notifyCancel(callback, String.valueOf(id));
        }

        @Override
        public void onPause(int id) {
            done();
            FileCallback.notifyCancel(callback, String.valueOf(id));
        }

        @Override
        public void onFail(int id, int errorCode, String msg) {
            done();
            FileCallback.notifyFail(callback, String.valueOf(id), errorCode, msg);
        }

        @Override
        public void onDetailFail(int id, int errorCode, String msg) {
            done();
            FileCallback.notifyFail(callback, String.valueOf(id), errorCode, msg);
        }
    }
}
