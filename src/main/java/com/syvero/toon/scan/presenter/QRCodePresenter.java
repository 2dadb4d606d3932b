/*
 * Builds the share entries for the app's download QR code and opens the share panel with them
 * through ScanRouter. One base map holds the title, a description formatted with the download URL,
 * the logo's drawable resource id as text, and the download URL. Each other channel map copies
 * that base and then replaces the channel key. The Weibo and message maps also replace the
 * description with their own templates. The view supplies the context, which is cast to Activity
 * when the panel opens, so that context must be an Activity.
 */
package com.syvero.toon.scan.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.syvero.toon.scan.R;
import com.syvero.tshare.third.share.bean.ShareBean;
import com.syvero.toon.scan.contract.QRCodeContractor;
import com.syvero.toon.scan.router.ScanRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodePresenter implements QRCodeContractor.Presenter {

    private QRCodeContractor.QRView mView;
    /**
     * Key names used in every channel map placed in the ShareBean list.
     */
    private static final String SHARE_CHANNEL = "shareChannel";
    private static final String SHARE_CONTENT_TITLE = "shareContentTitle";
    private static final String SHARE_CONTENT_DESCRIBE = "shareContentDescribe";
    private static final String SHARE_CONTENT_IMAGE_URL = "shareContentImageUrl";
    private static final String SHARE_CONTENT_URL = "shareContentUrl";

    /**
     * Channel identifiers stored under SHARE_CHANNEL; each map in the list carries exactly one of
     * them.
     */
    private static final String SHARE_WE_CHAT = "shareWeChat";//微信好友
    private static final String SHARE_WE_CHAT_CIRCLE = "shareWeChatCircle";//微信朋友圈
    private static final String SHARE_MESSAGE = "shareMessage";//信息短信
    private static final String SHARE_QQ = "shareQQ";//QQ好友
    private static final String SHARE_QQ_SPACE = "shareQQSpace";//QQ空间
    private static final String SHARE_WEI_BO = "shareWeiBo";//微博

    public QRCodePresenter(QRCodeContractor.QRView view) {
        this.mView = view;
    }

    @Override
    public void dealShare() {
        Context context = mView.getContext();
        // A missing context ends the call before any map is built or any panel is opened.
        if (context == null) {
            return;
        }
        List<Map<String, Object>> mShareChannelList = new ArrayList<Map<String, Object>>();
        Resources resources = context.getResources();
        Map<String, Object> shareQRCodeMap = new HashMap<String, Object>();
        shareQRCodeMap.put(SHARE_CHANNEL, SHARE_WE_CHAT);
        shareQRCodeMap.put(SHARE_CONTENT_TITLE, resources.getString(R.string.scan_app_qr_code_share_title));
        shareQRCodeMap.put(SHARE_CONTENT_DESCRIBE, String.format(resources.getString(R.string.scan_app_qr_code_share_content), resources.getString(R.string.scan_app_download_url)));
        // The image entry is the drawable's integer resource id written as decimal text, not a
        // URL.
        shareQRCodeMap.put(SHARE_CONTENT_IMAGE_URL, "" + R.drawable.scan_qrcode_logo);
        shareQRCodeMap.put(SHARE_CONTENT_URL, resources.getString(R.string.scan_app_download_url));

        Map<String, Object> wechatCircleMap = new HashMap<String, Object>();
        // putAll must come before the channel put; in the other order the copied SHARE_WE_CHAT
        // value would overwrite the new channel.
        wechatCircleMap.putAll(shareQRCodeMap);
        wechatCircleMap.put(SHARE_CHANNEL, SHARE_WE_CHAT_CIRCLE);

        Map<String, Object> weiboMap = new HashMap<String, Object>();
        weiboMap.putAll(shareQRCodeMap);
        // Weibo gets its own description template, still filled with the same download URL as the
        // base map.
        weiboMap.put(SHARE_CONTENT_DESCRIBE, String.format(resources.getString(R.string.scan_app_qr_code_share_content_wb), resources.getString(R.string.scan_app_download_url)));
        weiboMap.put(SHARE_CHANNEL, SHARE_WEI_BO);

        Map<String, Object> qqMap = new HashMap<String, Object>();
        qqMap.putAll(shareQRCodeMap);
        qqMap.put(SHARE_CHANNEL, SHARE_QQ);

        Map<String, Object> qqSpaceMap = new HashMap<String, Object>();
        qqSpaceMap.putAll(shareQRCodeMap);
        qqSpaceMap.put(SHARE_CHANNEL, SHARE_QQ_SPACE);

        Map<String, Object> messageMap = new HashMap<String, Object>();
        messageMap.putAll(shareQRCodeMap);
        // The message channel also swaps in its own description template, again formatted with the
        // download URL.
        messageMap.put(SHARE_CONTENT_DESCRIBE, String.format(resources.getString(R.string.scan_app_qr_code_share_content_ms), resources.getString(R.string.scan_app_download_url)));
        messageMap.put(SHARE_CHANNEL, SHARE_MESSAGE);

        // The list holds six maps in this order: Weibo, QQ, QQ space, the base map as WeChat
        // friends, WeChat circle, message.
        mShareChannelList.add(weiboMap);
        mShareChannelList.add(qqMap);
        mShareChannelList.add(qqSpaceMap);
        mShareChannelList.add(shareQRCodeMap);
        mShareChannelList.add(wechatCircleMap);
        mShareChannelList.add(messageMap);
        ShareBean shareBean = new ShareBean();
        shareBean.setShareSource(7);
        shareBean.setList(mShareChannelList);
        // This casts getContext() again rather than reusing the checked local, so a context that
        // is not an Activity throws ClassCastException here.
        new ScanRouter().openSharaPanel((Activity) mView.getContext(), shareBean);
    }
}
