/*
 * Reads a share request from its launching Intent extras (channel, title, text, image reference,
 * click-through URL), sets up a WeChat, Weibo or QQ SDK client for each channel whose app ID is
 * configured, and dispatches to the chosen channel. onCreate runs initData, initKeys and
 * chooseChannel in that order, because the channel checks use the clients that initKeys creates.
 * WeChat and Weibo load their image on a ThreadPool worker before sending, while QQ passes either
 * a remote URL or a local file path in a Bundle. A WeChat send finishes the activity at once. For
 * Weibo and QQ the activity stays open until an SDK callback shows a toast and finishes it, and
 * only success also calls ShareCallBack.callBack.
 */
package com.syvero.tshare.third.share.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.syvero.toon.view.ToastUtils;
import com.syvero.tshare.R;
import com.syvero.tshare.third.share.configs.ShareCommonConfig;
import com.syvero.tshare.third.share.interfaces.ShareCallBack;
import com.syvero.tutils.StringsUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThreadPool;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implementing WbShareCallback lets wbShareHandler.doResultIntent in onNewIntent deliver Weibo
 * results to the three onWbShare methods below.
 */
public class BlankActivity extends Activity implements WbShareCallback {

    private String shareTitle;//标题
    private String shareText;//分享文本
    private String shareImageUrl;//分享图片地址
    private String actionUrl;//分享后点击的网址
    private String shareChannel;//分享的渠道
    /**
     * Each client stays null when its app ID is empty, so isInstallApp checks the ID before
     * touching the client.
     */
    private WbShareHandler wbShareHandler;
    private IWXAPI wxApi;
    private Tencent tencent;

    //从清单的meta-data中读取各平台的key
    static {
        // Runs once, when the class loads, and writes into shared static ShareCommonConfig fields.
        // If one lookup throws, the assignments after it are skipped and those fields keep their
        // previous values.
        try {
            ShareCommonConfig.WX_APP_ID = TAppManager.getStringMetaData(ShareCommonConfig.WX_APP_ID_NAME);
            ShareCommonConfig.WX_APP_KEY = TAppManager.getStringMetaData(ShareCommonConfig.WX_APP_KEY_NAME);
            ShareCommonConfig.QQ_APP_ID = TAppManager.getStringMetaData(ShareCommonConfig.QQ_APP_ID_NAME);
            ShareCommonConfig.QQ_APP_KEY = TAppManager.getStringMetaData(ShareCommonConfig.QQ_APP_KEY_NAME);
            ShareCommonConfig.WB_APP_ID = TAppManager.getStringMetaData(ShareCommonConfig.WB_APP_ID_NAME);
            ShareCommonConfig.WB_APP_KEY = TAppManager.getStringMetaData(ShareCommonConfig.WB_APP_KEY_NAME);
        } catch (Exception e) {
            Log.e(BlankActivity.class.getSimpleName(), "static get key fail");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        initData();
        // Must precede chooseChannel, because isInstallApp and the share methods use the clients
        // created here.
        initKeys();
        chooseChannel();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra leaves its field null. The click-through URL comes from the "shareUrl"
        // extra.
        shareChannel = intent.getStringExtra("shareChannel");
        shareTitle = intent.getStringExtra("shareTitle");
        shareText = intent.getStringExtra("shareText");
        shareImageUrl = intent.getStringExtra("shareImageUrl");
        actionUrl = intent.getStringExtra("shareUrl");
    }

    private void initKeys() {
        //微博分享
        if (!TextUtils.isEmpty(ShareCommonConfig.WB_APP_ID)) {
            // The SDK is installed and the handler registered only when a Weibo app ID exists. The
            // later Weibo branch is reachable only if that check passed.
            WbSdk.install(this, new AuthInfo(this, ShareCommonConfig.WB_APP_ID,
                    "http://sns.whalecloud.com/sina2/callback",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
            wbShareHandler = new WbShareHandler(this);
            wbShareHandler.registerApp();
        }
        //微信分享
        if (!TextUtils.isEmpty(ShareCommonConfig.WX_APP_ID)) {
            wxApi = WXAPIFactory.createWXAPI(this, ShareCommonConfig.WX_APP_ID);
        }
        //QQ分享
        if (!TextUtils.isEmpty(ShareCommonConfig.QQ_APP_ID)) {
            tencent = Tencent.createInstance(ShareCommonConfig.QQ_APP_ID, this);
        }
    }

    private void chooseChannel() {
        // A null or empty channel closes the activity without a toast, only a log line.
        if (TextUtils.isEmpty(shareChannel)) {
            Log.e("share-project", BlankActivity.class.getSimpleName() + "shareChannel is null");
            finish();
            return;
        }
        // On failure isInstallApp has already shown the reason as a toast, so this only needs to
        // finish.
        if (!isInstallApp(shareChannel)) {
            finish();
            return;
        }
        switch (shareChannel) {
            case "shareWeChat":
                shareToWX(SendMessageToWX.Req.WXSceneSession);
                // Finishing right away is possible because the worker sends through its own
                // captured api reference, so onDestroy setting wxApi to null does not stop the
                // send.
                finish();
                break;
            case "shareWeChatCircle":
                shareToWX(SendMessageToWX.Req.WXSceneTimeline);
                finish();
                break;
            case "shareWeiBo":
                // Weibo and QQ do not finish here. The SDK callbacks finish the activity once the
                // user completes, cancels or fails the share.
                shareToSina();
                break;
            case "shareQQ":
                shareToQQ();
                break;
            case "shareQQSpace":
                shareToQQZone();
                break;
            default:
                Log.e("share-project", BlankActivity.class.getSimpleName() + "shareChannel is illegal");
                finish();
                break;
        }
    }

    /**
     * Returns true for any channel not listed, so unknown keys such as "shareCopy" pass through to
     * chooseChannel's default branch.
     */
    private boolean isInstallApp(String shareChannel) {
        switch (shareChannel) {
            case "shareWeiBo":
                // The app-ID check comes first because a missing ID means initKeys never created
                // the client that the next check calls.
                if (TextUtils.isEmpty(ShareCommonConfig.WB_APP_ID)) {
                    showToast(getString(R.string.share_function_not_complete));
                    return false;
                }
                if (!wbShareHandler.isWbAppInstalled()) {
                    showToast(getString(R.string.contact_not_install_weibo));
                    return false;
                }
                break;
            case "shareWeChat":
            case "shareWeChatCircle":
                if (TextUtils.isEmpty(ShareCommonConfig.WX_APP_ID)) {
                    showToast(getString(R.string.share_function_not_complete));
                    return false;
                }
                if (!wxApi.isWXAppInstalled()) {
                    showToast(getString(R.string.contact_not_install_wechat));
                    return false;
                }
                break;
            case "shareQQ":
            case "shareQQSpace":
                if (TextUtils.isEmpty(ShareCommonConfig.QQ_APP_ID)) {
                    showToast(getString(R.string.share_function_not_complete));
                    return false;
                }
                if (!tencent.isQQInstalled(this)) {
                    showToast(getString(R.string.contact_not_install_qq));
                    return false;
                }
                break;
        }
        return true;
    }


    //微信分享
    private void shareToWX(final int SHARE_TYPE) {
        //创建微信消息
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = actionUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareText;
        final IWXAPI api = wxApi;
        // The image may be downloaded over the network, so the build and send run on a ThreadPool
        // worker instead of the UI thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = dealSNOrWXImage(); //处理分享图片
                if (bmp != null) {
                    // The full image is reduced to a 150 by 150 thumbnail and recycled right away.
                    // bmpToByteArray then recycles the thumbnail after encoding it.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = bmpToByteArray(thumbBmp);
                }
                //发送消息
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction();
                req.message = msg;
                req.scene = SHARE_TYPE;
                api.sendReq(req);
            }
        });
    }

    //微博分享
    private void shareToSina() {
        //创建微博消息
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        //创建文本对象
        TextObject textObject = new TextObject();
        textObject.title = shareTitle;
        textObject.text = shareText;
        textObject.actionUrl = actionUrl;
        weiboMessage.textObject = textObject;
        //在子线程中加载图片后再分享
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = dealSNOrWXImage(); //处理分享图片
                // The text object is sent even when no image could be loaded.
                if (bmp != null)
                    weiboMessage.imageObject = getImageObj(bmp);
                wbShareHandler.shareMessage(weiboMessage, false);
            }
        });
    }

    //QQ好友分享
    private void shareToQQ() {
        final Bundle params = new Bundle();
        params.putString("title", shareTitle);
        params.putString("targetUrl", actionUrl);
        params.putString("summary", shareText);
        // Picks the QQ image in three steps. A string containing "http" goes as a remote imageUrl.
        // Another non-empty string goes through dealQQImage to get a local path. An empty string
        // or an unresolved value falls back to the default image URL resource. For example, an
        // existing "/sdcard/a.png" gives imageLocalUrl, while a non-numeric path that does not
        // exist gives null and so the default URL.
        if (!TextUtils.isEmpty(shareImageUrl) && shareImageUrl.contains("http")) {
            params.putString("imageUrl", shareImageUrl);
        } else {
            // dealQQImage builds a File from the string, which throws on null, so it is called
            // only for a non-empty value.
            String imageLocalUrl = TextUtils.isEmpty(shareImageUrl) ? null : dealQQImage();
            if (!TextUtils.isEmpty(imageLocalUrl)) {
                params.putString("imageLocalUrl", imageLocalUrl);
            } else {
                params.putString("imageUrl", getString(R.string.share_default_image_url));
            }
        }
        doShareToQQ(params);
    }

    //QQ回调
    IUiListener qqOrQZoneShareListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {
            showToast(getString(R.string.share_failed));
            finish();
        }

        @Override
        public void onComplete(Object o) {
            showToast(getString(R.string.share_success));
            ShareCallBack.callBack();
            finish();
        }

        @Override
        public void onCancel() {
            showToast(getString(R.string.share_cancel));
            finish();
        }
    };

    private void doShareToQQ(final Bundle params) {
        // QQ分享要在main线程做
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ(BlankActivity.this, params, qqOrQZoneShareListener);
            }
        });
    }

    //QQZone分享
    public void shareToQQZone() {
        Bundle params = new Bundle();
        params.putString("req_type", "1");
        //分享的标题
        params.putString("title", shareTitle);
        //分享的内容
        params.putString("summary", shareText);
        //这条分享消息被好友点击后的跳转URL。
        params.putString("targetUrl", actionUrl);
        //分享的图片, 网络链接
        ArrayList<String> imageUrls = new ArrayList<String>();
        // Uses startsWith, which is stricter than the contains test in shareToQQ, and does not
        // convert local files or resource ids. For example, "/sdcard/a.png" is replaced by the
        // default image URL.
        String url = !TextUtils.isEmpty(shareImageUrl) && shareImageUrl.startsWith("http") ? shareImageUrl : getResources().getString(R.string.share_default_image_url);
        imageUrls.add(url);
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(this, params, qqOrQZoneShareListener);
    }

    //Bitmap转byte数组
    private byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect. The input bitmap is recycled
        // here, so callers must not use it afterwards.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //生成一个唯一值
    private String buildTransaction() {
        // Prefixes the current time in milliseconds, so two requests built in the same millisecond
        // get the same id.
        return ("webpage" + System.currentTimeMillis());
    }

    //获取微博分享对象
    private ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    //处理微信与微博的图片总方法
    private Bitmap dealSNOrWXImage() {
        // Checks are tried in order: a string containing "http" is downloaded, an all-digit string
        // is decoded as a drawable resource id, and anything else is read as an existing file. If
        // every branch leaves the bitmap null, the default image URL is downloaded. An IOException
        // returns whatever was decoded so far, possibly null. This does network I/O, so both
        // callers run it on a worker thread.
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(shareImageUrl) && shareImageUrl.contains("http")) {
                URL url = new URL(shareImageUrl);
                bitmap = decodeUrlStream(url);
            } else if (!TextUtils.isEmpty(shareImageUrl) && StringsUtils.isFullNumber(shareImageUrl)) {
                bitmap = BitmapFactory.decodeResource(getResources(), Integer.valueOf(shareImageUrl));
            } else if (shareImageUrl != null) {
                File file = new File(shareImageUrl);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(shareImageUrl);
                }
            }
            if (bitmap == null)//没有可用的图片时使用默认图片
                bitmap = decodeUrlStream(new URL(getString(R.string.share_default_image_url)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap decodeUrlStream(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            // decodeStream returns null for data it cannot decode. The caller treats that like a
            // missing image and falls back to the default URL.
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //处理QQ的图片
    private String dealQQImage() {
        /**处理传递过来的分享参数，有几种情况
         参数可能是一个网络链接或者空，
         也可能是一个资源ID或者文件路径
         */
        boolean isSDCard = new File(shareImageUrl).exists();
        FileOutputStream fos = null;
        String imageLocalUrl = null;
        if (isSDCard) { //如果是一个路径，直接用
            imageLocalUrl = shareImageUrl;
        } else if (StringsUtils.isFullNumber(shareImageUrl)) { //如果是全数字，先存到缓存路径下面，再读取该路径
            String storePath = storePath();
            if (TextUtils.isEmpty(storePath))
                return "";
            File appDir = new File(storePath);
            if (!appDir.exists()) {
                boolean mkdirs = appDir.mkdirs();
                if (!mkdirs)
                    Log.d(BlankActivity.class.getSimpleName(), "create file fail");
            }
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), Integer.parseInt(shareImageUrl));
            try {
                // Names the file by the current time in milliseconds, so each share writes a new
                // file.
                File file = new File(appDir, System.currentTimeMillis() + ".png");
                fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                bmp.recycle();
                imageLocalUrl = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imageLocalUrl;
    }

    /**
     * 获取存储路径
     */
    private String storePath() {
        // An empty string marks storage as unavailable, and dealQQImage tests for it with
        // TextUtils.isEmpty.
        if (getExternalCacheDir() == null) {
            Log.e(BlankActivity.class.getSimpleName(), "getLocalPath: shared storage is not currently available");
            return "";
        }
        return getExternalCacheDir().getPath() + "/shareQQ/";
    }

    @Override
    public void onWbShareSuccess() {
        // Reached through doResultIntent in onNewIntent. As with QQ's onComplete, only success
        // notifies ShareCallBack.
        showToast(getString(R.string.share_success));
        ShareCallBack.callBack();
        finish();
    }

    @Override
    public void onWbShareCancel() {
        showToast(getString(R.string.share_cancel));
        finish();
    }

    @Override
    public void onWbShareFail() {
        showToast(getString(R.string.share_failed));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the QQ or Qzone result back to the SDK, which calls the matching method on the
        // shared listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqOrQZoneShareListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo app returns its result as a new Intent to this activity, and doResultIntent
        // turns it into the onWbShare callbacks.
        wbShareHandler.doResultIntent(intent, this);
    }

    private void showToast(String msg) {
        ToastUtils.showTextToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the SDK clients when the activity is destroyed. A WeChat send still running on a
        // worker uses its own captured reference.
        wxApi = null;
        wbShareHandler = null;
        tencent = null;
    }
}
