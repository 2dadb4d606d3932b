/*
 * Holds int codes for the place a contact card was opened from, numbered 1 to 12 with no gaps or
 * repeats. Callers compare a passed source against these constants, so a new entry point needs a
 * new unused value.
 */
package com.garlatro.chat.config;

public class VcardReaderConfig {

    public static final int VCARD_RADER_SOURCE_CHAT = 1;//会话直接来源
    public static final int VCARD_RADER_SOURCE_GROUP = 2;//群聊直接来源

    public static final int VCARD_RADER_SOURCE_NEW_EMAIL = 3;//新邮件直接来源
    public static final int VCARD_RADER_FRIEND_CONTACT = 4;//通讯录的好友

    public static final int VCARD_RADER_MOBILE_CONTACT = 5;//系统通讯录直接来源
    public static final int VCARD_RADER_SOURCE_CONTACT = 6;//联系人界面直接来源
    public static final int VCARD_RADER_SETTING = 7;//设置里直接来源
    public static final int VCARD_RADER_BLACK_LIST = 8;//黑名单职责添加入口

    public static final int VCARD_RADER_EMAIL_MEMBER_DETAIL = 9;//邮件模块群聊成员列表
    public static final int VCARD_RADER_SCAN = 10;//扫码

    public static final int VCARD_SINGLE_CHAT = 11;//单聊的其他入口
    public static final int VCARD_RADER_SOURCE_TOPIC = 12;//话题直接来源

}
