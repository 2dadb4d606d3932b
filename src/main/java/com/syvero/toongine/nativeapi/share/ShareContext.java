/*
 * Turns one share-channel name into the matching channel object and returns that object's
 * configuration map. The constructor's switch picks the channel class and passes it only the
 * inputs it takes: the activity, the web view and the share data. `getShareConfig` then hands the
 * result of that object's `dealMap` to the caller. `ShareUtil.doShare` builds one instance per
 * channel and collects each map into the share-panel list.
 */
package com.syvero.toongine.nativeapi.share;

import android.app.Activity;

import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.nativeapi.share.bean.ShareObj;
import com.syvero.toongine.nativeapi.share.channel.ShareCollect;
import com.syvero.toongine.nativeapi.share.channel.ShareCopy;
import com.syvero.toongine.nativeapi.share.channel.ShareMessage;
import com.syvero.toongine.nativeapi.share.channel.ShareQQ;
import com.syvero.toongine.nativeapi.share.channel.ShareQQSpace;
import com.syvero.toongine.nativeapi.share.channel.ShareRefresh;
import com.syvero.toongine.nativeapi.share.channel.ShareToon;
import com.syvero.toongine.nativeapi.share.channel.ShareToonCircle;
import com.syvero.toongine.nativeapi.share.channel.ShareToonForum;
import com.syvero.toongine.nativeapi.share.channel.ShareWechat;
import com.syvero.toongine.nativeapi.share.channel.ShareWechatCircle;
import com.syvero.toongine.nativeapi.share.channel.ShareWeibo;

import java.util.Map;

/**
 * 原始数据转分享字段
 */

public class ShareContext {
    //分享复制链接
    public static final String SHARE_COPY = "shareCopy";
    //分享收藏
    public static final String SHARE_COLLECTION = "shareCollect";
    //分享撞墙
    public static final String SHARE_GROUP = "shareToonForum";
    //分享刷新
    public static final String SHARE_REFRESH = "shareRefresh";
    //分享Toon
    public static final String SHARE_TOON = "shareToon";
    //分享ToonCircle
    public static final String SHARE_TOON_CIRCLE = "shareToonCircle";
    //分享QQ
    public static final String SHARE_QQ = "shareQQ";
    //分享QQ空间
    public static final String SHARE_QQ_SPACE = "shareQQSpace";
    //分享微信
    public static final String SHARE_WX = "shareWeChat";
    //分享微信朋友圈
    public static final String SHARE_WXC = "shareWeChatCircle";
    //分享微博
    public static final String SHARE_WB = "shareWeiBo";
    //分享短信
    public static final String SHARE_MESSAGE = "shareMessage";

    /**
     * The single channel picked by the constructor; `getShareConfig` reads it and nothing
     * reassigns it afterwards.
     */
    private IShareSuper iShareSuper;

    /**
     * Passes null share data, so this form fits only the copy, collect and refresh channels, whose
     * cases never read `shareInfo`. A null type makes the switch on the String throw
     * `NullPointerException`.
     */
    public ShareContext(Activity mActivity, BridgeWebView webView, String type) {
        this(mActivity, webView, type, null);
    }

    public ShareContext(Activity mActivity, BridgeWebView webView, String type, ShareObj shareInfo) {
        // Each case matches on the exact string value of a constant above. Copy, collect and
        // refresh take the activity and web view. Toon, Toon circle and forum take the activity
        // and the share data. The remaining six channels take only the share data. A name that
        // matches no case leaves the field unassigned.
        switch (type) {
            case SHARE_COPY:
                iShareSuper = new ShareCopy(mActivity, webView);
                break;
            case SHARE_COLLECTION:
                iShareSuper = new ShareCollect(mActivity, webView);
                break;
            case SHARE_REFRESH:
                iShareSuper = new ShareRefresh(mActivity, webView);
                break;
            case SHARE_TOON:
                iShareSuper = new ShareToon(mActivity, shareInfo);
                break;
            case SHARE_TOON_CIRCLE:
                iShareSuper = new ShareToonCircle(mActivity, shareInfo);
                break;
            case SHARE_QQ:
                iShareSuper = new ShareQQ(shareInfo);
                break;
            case SHARE_QQ_SPACE:
                iShareSuper = new ShareQQSpace(shareInfo);
                break;
            case SHARE_WB:
                iShareSuper = new ShareWeibo(shareInfo);
                break;
            case SHARE_WXC:
                iShareSuper = new ShareWechatCircle(shareInfo);
                break;
            case SHARE_WX:
                iShareSuper = new ShareWechat(shareInfo);
                break;
            case SHARE_MESSAGE:
                iShareSuper = new ShareMessage(shareInfo);
                break;
            // The constant name differs from its value: the key compared here is "shareToonForum".
            case SHARE_GROUP:
                iShareSuper = new ShareToonForum(mActivity, shareInfo);
                break;
        }
    }

    /**
     * Delegates straight to the chosen channel, so the map's keys and values come entirely from
     * that channel's `dealMap`.
     */
    public Map<String, Object> getShareConfig() {
        return iShareSuper.dealMap();
    }
}
