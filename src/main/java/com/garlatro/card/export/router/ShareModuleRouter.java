package com.garlatro.card.export.router;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.email.t.message.R;
import com.syvero.tlog.TLog;
import com.syvero.tshare.third.share.bean.ShareBean;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 分享模块路由
 */
public class ShareModuleRouter extends BaseModuleRouter {
    /**
     * Route parts for the share module; they must match that module's registration.
     */
    private static final String host = "shareProvider";
    private static final String scheme = "toon";

    private static final String path_openSharePanel = "/openSharePanel";

    //下载链接
    private static final String SHARE_URL_DOWNLOAD = "https://app.example/download";

    /**
     * 转发路由
     */
    private static final String TRANSPOND_PROTOCOL = "tmail://message/chooseContactSendMessageDialogFromQRShare";

    /**
     * 分享渠道常量值
     */
    //渠道参数
    private static final String SHARE_CHANNEL = "shareChannel";
    //标题
    private static final String SHARE_CONTENT_TITLE = "shareContentTitle";
    //描述
    private static final String SHARE_CONTENT_DESCRIBE = "shareContentDescribe";
    //第三方链接
    private static final String SHARE_OPERATOR_URL = "shareOperatorUrl";
    //第三方参数
    private static final String SHARE_OPERATOR_PARAMS = "shareOperatorParams";
    //再次分享链接
    private static final String SHARE_AGAIN_OPERATE_URL = "operateUrl";
    //分享渠道
    //分享给小T联系人渠道
    private static final String CHANNEL_CONTACT = "shareToonContact";
    //微信好友渠道
    private static final String CHANNEL_WXHY = "shareWeChat";
    //微信朋友圈渠道
    private static final String CHANNEL_WXPYQ = "shareWeChatCircle";
    //QQ好友渠道
    private static final String CHANNEL_QQHY = "shareQQ";
    //QQ空间渠道
    private static final String CHANNEL_QQKJ = "shareQQSpace";
    //微博渠道
    private static final String CHANNEL_WEIBO = "shareWeiBo";
    //信息渠道
    private static final String CHANNEL_XX = "shareMessage";
    //分享来源标识
    private static final int SHARD_SOURSE = 2;

    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    public void openSharePanel(Activity mActivity, String groupName, String avatarId, int type, String extraData) {

        // Always 1, passed to the contact channel's params as selectType.
        int selectType = 1;
        List<Map<String, Object>> list = new ArrayList<>();
        Resources resources = mActivity.getResources();
        String name = "";
        // name is set only when avatarId has exactly one '@': "a@b" gives "a", while "a@b@c" or
        // "ab" leave it "".
        if (!TextUtils.isEmpty(avatarId)) {
            String[] avatarArr = avatarId.split("@");
            if (avatarArr != null && avatarArr.length == 2) {
                name = avatarArr[0];
            }
        }
        // Personal defaults; the group branch below replaces title and messageChannel.
        String title = resources.getString(R.string.tmail_shard_title, avatarId);
        resources.getString(R.string.tmail_shard_content, name, avatarId, SHARE_URL_DOWNLOAD);
        String messageChannel = resources.getString(R.string.tmail_shard_sms, SHARE_URL_DOWNLOAD);
        // url is used only by the contact channel map.
        String url = resources.getString(R.string.tmail_shard_third_party);
        String weiboChannel;
        String qqChannel;
        String weixinChannel;
        // type 0: own card, otherwise group
        if (type == 0) {
            // The personal texts use name, avatarId and the download link; the QQ and WeChat texts
            // omit name.
            weiboChannel = resources.getString(R.string.tmail_shard_weibo, name, avatarId, SHARE_URL_DOWNLOAD);
            qqChannel = resources.getString(R.string.tmail_shard_qq, avatarId, SHARE_URL_DOWNLOAD);
            weixinChannel = resources.getString(R.string.tmail_shard_weixin, avatarId, SHARE_URL_DOWNLOAD);
        } else {
            // Any non-zero type takes these group texts with groupName substituted, including
            // types other than 1 and 2.
            title = resources.getString(R.string.tmail_shard_group_title, groupName);
            messageChannel = resources.getString(R.string.tmail_shard_group_sms, groupName, avatarId, SHARE_URL_DOWNLOAD);
            weiboChannel = resources.getString(R.string.tmail_shard_group_weibo, groupName, avatarId, SHARE_URL_DOWNLOAD);
            qqChannel = resources.getString(R.string.tmail_shard_group_qq, avatarId, SHARE_URL_DOWNLOAD);
            weixinChannel = resources.getString(R.string.tmail_shard_group_weixin, avatarId, SHARE_URL_DOWNLOAD);
        }
        //分享到小T渠道

        if (type == 1 || type == 2) {
            Map<String, Object> contactMap = new HashMap<>();
            contactMap.put(SHARE_CHANNEL, CHANNEL_CONTACT);
            contactMap.put(SHARE_CONTENT_TITLE, title);
            contactMap.put(SHARE_OPERATOR_URL, url);
            // These values are nested under SHARE_OPERATOR_PARAMS, and the forward protocol goes
            // in under SHARE_AGAIN_OPERATE_URL ("operateUrl").
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("activity", mActivity);
            paramsMap.put("title", mActivity.getString(R.string.tmail_shard_qr_to_contact));
            paramsMap.put("operateType", 7);
            paramsMap.put("selectType", selectType);
            paramsMap.put("extraData", extraData);
            paramsMap.put(SHARE_AGAIN_OPERATE_URL, TRANSPOND_PROTOCOL);
            contactMap.put(SHARE_OPERATOR_PARAMS, paramsMap);
            list.add(contactMap);
        }

        //分享到微博渠道
        Map<String, Object> weiboMap = new HashMap<>();
        // This channel gets only a description, no title.
        weiboMap.put(SHARE_CHANNEL, CHANNEL_WEIBO);
        weiboMap.put(SHARE_CONTENT_DESCRIBE, weiboChannel);
        list.add(weiboMap);

        //分享到QQ好友渠道
        Map<String, Object> qqMap = new HashMap<>();
        qqMap.put(SHARE_CHANNEL, CHANNEL_QQHY);
        qqMap.put(SHARE_CONTENT_TITLE, title);
        // The QQ friend and QQ space maps carry the same qqChannel text.
        qqMap.put(SHARE_CONTENT_DESCRIBE, qqChannel);
        list.add(qqMap);

        //分享到QQ空间渠道
        Map<String, Object> qqSpaceMap = new HashMap<>();
        qqSpaceMap.put(SHARE_CHANNEL, CHANNEL_QQKJ);
        qqSpaceMap.put(SHARE_CONTENT_TITLE, title);
        qqSpaceMap.put(SHARE_CONTENT_DESCRIBE, qqChannel);
        list.add(qqSpaceMap);

        //分享到微信好友渠道
        Map<String, Object> wxMap = new HashMap<>();
        wxMap.put(SHARE_CHANNEL, CHANNEL_WXHY);
        wxMap.put(SHARE_CONTENT_TITLE, title);
        // Both WeChat maps reuse weixinChannel, differing only in channel key.
        wxMap.put(SHARE_CONTENT_DESCRIBE, weixinChannel);
        list.add(wxMap);

        //分享到微信朋友圈渠道
        Map<String, Object> wxPYQMap = new HashMap<>();
        wxPYQMap.put(SHARE_CHANNEL, CHANNEL_WXPYQ);
        wxPYQMap.put(SHARE_CONTENT_TITLE, title);
        wxPYQMap.put(SHARE_CONTENT_DESCRIBE, weixinChannel);
        list.add(wxPYQMap);

        //分享到信息
        Map<String, Object> shareMap = new HashMap<>();
        shareMap.put(SHARE_CHANNEL, CHANNEL_XX);
        // The message channel carries only its description, like the Weibo map.
        shareMap.put(SHARE_CONTENT_DESCRIBE, messageChannel);
        list.add(shareMap);
        ShareBean bean = new ShareBean();
        bean.setShareSource(SHARD_SOURSE);
        // The raw cast holds because list was created as an ArrayList.
        bean.setList((ArrayList) list);

        Map<String, Object> openSharePanelMap = new HashMap<>();
        openSharePanelMap.put("activity", mActivity);
        openSharePanelMap.put("bean", bean);
        // The result argument is not used; success just logs, and failure passes the route parts
        // to printLog.
        AndroidRouter.open(scheme, host, path_openSharePanel, openSharePanelMap).call(new Resolve<Object>() {
            @Override
            public void call(Object shareDirection) {
                TLog.logE("sssssssss");
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                printLog(scheme, host, path_openSharePanel);
            }
        });
    }
}
