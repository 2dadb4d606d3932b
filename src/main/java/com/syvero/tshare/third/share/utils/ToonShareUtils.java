/*
 * Builds the default catalogue of share entries, each pairing a type key with a Chinese display
 * title and a drawable icon id. Each entry is stored in the returned map under the same string as
 * its share type, and those strings match the channel values that BlankActivity switches on.
 */
package com.syvero.tshare.third.share.utils;

import com.syvero.tshare.R;
import com.syvero.tshare.third.share.bean.ShareShowUIBean;

import java.util.HashMap;

/**
 * Holds no state, so makeLocalData gives the same content on every call.
 */
public class ToonShareUtils {
    //生成默认的分享数据
    public HashMap<String, ShareShowUIBean> makeLocalData() {
        // A HashMap keeps no insertion order, so a caller that shows these entries in a fixed
        // sequence has to order them itself. Each call builds a fresh map and fresh beans, so
        // changing one result leaves later results untouched.
        HashMap<String, ShareShowUIBean> list = new HashMap<>();

        // The map key and shareType are always the same literal, so a bean looked up by key
        // reports that key as its type. Keep the two identical when adding an entry.
        ShareShowUIBean shareQQ = new ShareShowUIBean();
        shareQQ.setShareType("shareQQ");
        shareQQ.setShareTitle("QQ好友");
        shareQQ.setShareImageId(R.drawable.icon_toon_share_qq);
        list.put("shareQQ", shareQQ);

        ShareShowUIBean shareQQSpace = new ShareShowUIBean();
        shareQQSpace.setShareType("shareQQSpace");
        shareQQSpace.setShareTitle("QQ空间");
        shareQQSpace.setShareImageId(R.drawable.icon_toon_share_qqqzone);
        list.put("shareQQSpace", shareQQSpace);

        ShareShowUIBean shareWeChat = new ShareShowUIBean();
        shareWeChat.setShareType("shareWeChat");
        shareWeChat.setShareTitle("微信好友");
        shareWeChat.setShareImageId(R.drawable.icon_toon_share_wechat);
        list.put("shareWeChat", shareWeChat);

        ShareShowUIBean shareWeChatCircle = new ShareShowUIBean();
        shareWeChatCircle.setShareType("shareWeChatCircle");
        shareWeChatCircle.setShareTitle("朋友圈");
        shareWeChatCircle.setShareImageId(R.drawable.icon_toon_share_wechat_circle);
        list.put("shareWeChatCircle", shareWeChatCircle);

        ShareShowUIBean shareWeiBo = new ShareShowUIBean();
        shareWeiBo.setShareType("shareWeiBo");
        shareWeiBo.setShareTitle("微博");
        shareWeiBo.setShareImageId(R.drawable.icon_toon_share_sina);
        list.put("shareWeiBo", shareWeiBo);

        ShareShowUIBean shareMessage = new ShareShowUIBean();
        shareMessage.setShareType("shareMessage");
        shareMessage.setShareTitle("信息");
        shareMessage.setShareImageId(R.drawable.icon_toon_share_message);
        list.put("shareMessage", shareMessage);

        // Refresh, copy and collect are not social channels. If one of these keys reaches
        // BlankActivity, isInstallApp returns true and chooseChannel's default branch logs and
        // finishes.
        ShareShowUIBean shareRefresh = new ShareShowUIBean();
        shareRefresh.setShareType("shareRefresh");
        shareRefresh.setShareTitle("刷新");
        shareRefresh.setShareImageId(R.drawable.icon_toon_share_refresh);
        list.put("shareRefresh", shareRefresh);

        // This entry and shareToon use the same icon_toon_share_toon drawable and differ only in
        // title and key.
        ShareShowUIBean shareToonContact = new ShareShowUIBean();
        shareToonContact.setShareType("shareToonContact");
        shareToonContact.setShareTitle("联系人");
        shareToonContact.setShareImageId(R.drawable.icon_toon_share_toon);
        list.put("shareToonContact", shareToonContact);

        ShareShowUIBean shareToon = new ShareShowUIBean();
        shareToon.setShareType("shareToon");
        shareToon.setShareTitle("好友");
        shareToon.setShareImageId(R.drawable.icon_toon_share_toon);
        list.put("shareToon", shareToon);

        ShareShowUIBean shareToonCircle = new ShareShowUIBean();
        shareToonCircle.setShareType("shareToonCircle");
        shareToonCircle.setShareTitle("动态");
        shareToonCircle.setShareImageId(R.drawable.icon_toon_share_toon_circle);
        list.put("shareToonCircle", shareToonCircle);

        ShareShowUIBean shareToonForum = new ShareShowUIBean();
        shareToonForum.setShareType("shareToonForum");
        shareToonForum.setShareTitle("小组");
        shareToonForum.setShareImageId(R.drawable.icon_toon_share_toon_forum);
        list.put("shareToonForum", shareToonForum);

        ShareShowUIBean shareCopy = new ShareShowUIBean();
        shareCopy.setShareType("shareCopy");
        shareCopy.setShareTitle("复制链接");
        shareCopy.setShareImageId(R.drawable.icon_toon_share_copy);
        list.put("shareCopy", shareCopy);

        ShareShowUIBean shareCollect = new ShareShowUIBean();
        shareCollect.setShareType("shareCollect");
        shareCollect.setShareTitle("收藏");
        shareCollect.setShareImageId(R.drawable.icon_toon_share_collect);
        list.put("shareCollect", shareCollect);

        return list;
    }
}
