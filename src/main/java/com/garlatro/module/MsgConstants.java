/*
 * Integer and string codes shared by the messaging module: top-level session kinds, then nested
 * groups for message kinds, send acknowledgements, group errors, sync stages, restore results,
 * notification settings, call commands and login modes. It holds no logic or state. Values are
 * matched against data elsewhere, so a value can change only together with every producer and
 * consumer of it. Numbers repeat across groups (1, for example, appears in many), so a code means
 * something only together with the group it came from.
 */
package com.garlatro.module;

/**
 * Declared as an annotation type, so every field is implicitly public static final, every nested
 * type is implicitly static, and nothing here can be instantiated.
 */
public @interface MsgConstants {

    /**
     * With ASSISTANT_MSG (51) and CONTACT_MSG (52), this forms a 50 to 52 block that is separate
     * from the chat-type values -2 to 5.
     */
    int GROUP_NOTIFICATION_MSG = 50;

    /**
     * CHATS_MSG through CHAT_TOPIC_MSG run from -2 to 2. The list then skips 3 and resumes with
     * CHAT_DISCUSS_MSG at 4, so no top-level constant has the value 3.
     */
    int CHATS_MSG = -2;
    int CHAT_MSG = -1;//群聊及单聊会话
    int CHAT_SINGLE_MSG = 0;//单聊会话
    int CHAT_GROUP_MSG = 1;//群聊会话
    int CHAT_TOPIC_MSG = 2;//订阅消息
    int CHAT_DISCUSS_MSG = 4;
    int CHAT_GROUP_APP_MSG = 5;
    /**
     * This has the same value as CHAT_GROUP_MSG, so a comparison against either constant matches
     * the same sessions.
     */
    int E_CHAT_TYPE_CGROUP = 1;//群聊会话
    int ASSISTANT_MSG = 51;//助手会话
    int CONTACT_MSG = 52;//未读提示消息
    /**
     * 103 lies outside both the -2 to 5 chat-type range and the 50 to 52 block, so it collides
     * with neither.
     */
    int PERSONAL_NOTIFICATION_MSG = 103;//个人通知消息

    /**
     * IM用户消息类型
     */
    interface MsgType {
        /**
         * Ordinary MsgType values are non-negative (0 to 999, plus 2000 for revoke), while the
         * locally built kinds further down are large negatives, so the sign alone separates the
         * two sets.
         */
        int MSG_NO_TYPE = 0;
        int MSG_TEXT = 1;
        int MSG_VOICE = 2;
        int MSG_IMG = 3;
        int MSG_CARD = 4;
        int MSG_LOCATION = 5;
        int MSG_NOTICES = 6;// send db not send to server
        int MSG_IM_NOTICES = 7;// send db not send to server
        int MSG_COLLECT = 8; //收藏
        /**
         * The numbering has gaps: 9, 19, 24 to 29, 31 to 39 and 41 have no named type in this
         * group.
         */
        int MSG_VIDEO = 10; //视频
        int MSG_GIFT = 11;
        int MSG_GIF = 12;
        int MSG_PARTNER = 13;
        int MSG_FILE = 14;
        int MSG_SHARE = 15;//分享
        int MSG_RED_PACKAGE = 16;
        int MSG_RICH_TEXT = 17;    //富文本
        int MSG_URL = 18;
        int MSG_RICH_NOTICE_CONTENT = 20;
        int MSG_RECOMMEND = 21;    //推荐
        int MSG_MAIL = 22; // 移动邮箱
        int MSG_VIDEO_CALL = 23; // 视频通话
        int MSG_TOPIC = 30;    //服务号
        int MSG_MEETING = 40;    //会议
        int MSG_MARKDOWN = 42;    //md格式

        /**
         * 2000 lies above every other MsgType value, the largest of which is 999.
         */
        int MSG_REVOKE_TYPE = 2000;

        int MSG_DIVER = -30000;//全部是自定义类型，不是发送给后台的消息
        /**
         * MSG_DIVER, MSG_LOADING and MSG_BURN are consecutive, from -30000 down to -30002.
         */
        int MSG_LOADING = -30001;
        int MSG_BURN = -30002;
        //外部应用输入
        int MSG_INPUT_APP_NOT_UI = 800;//发送消息外部应用输入
        int MSG_INPUT_APP_WITH_UI = 801;
        int MSG_INPUT_APP_RECEIVE = 999;//接收消息外部应用输入
    }

    /**
     * 通知渠道的重要级别
     */
    interface ChannelImportance {
        //公开渠道
        int PUBLIC = 1;
        //订阅渠道
        int TOPIC = 2;
        //私有渠道
        int PRIVATE = 3;
    }

    /**
     * 回执状态码
     */
    interface MessageSendACK {
        //消息发送成功
        int ACK_SUCCESS = 0;
        //消息内容违反规定
        int ACK_VIOLATE = 1;
        //发送人错误
        int ACK_FROM_ERROR = 2;
        //接收人错误
        int ACK_TO_ERROR = 3;
        //非法操作
        int ACK_SUPER = 4;
        //服务器错误
        int ACK_SERVER_ERROR = 5;
        //消息内容错误
        int ACK_MSG_ERROR = 6;
        //发送人不在当前群组中
        int ACK_NOT_IN_GROUP = 7;
        //发送人名片被冻结
        int ACK_CARD_FORBIDDEN = 8;
        /**
         * 464 and 461 are not contiguous with the 0 to 8 codes above, so a range check over 0 to 8
         * does not include them. They must be matched by their exact values.
         */
        int ACK_REPLY_FORBIDDEN = 464;
        int ACK_BLOCKED = 461;
        //邮箱超容量
        int ACK_MAIL_OVER_LIMIT = -1000;
        //消息发送失败
        int ACK_FAIL = -1;
    }

    /**
     * 群管理状态码
     */
    interface ChatGroupErrorCode {
        //创建名称被屏蔽
        int ERROR_GROUP_NAME_FORBID = 118109;
        //创建群聊的群数溢出
        int ERROR_OVER_LIMIT = 118110;
        //加入群聊的群聊数量超出上线
        int ERROR_MORE_CARD = 118406;
        //加入群聊的群聊验证错误
        int JOIN_GROUP_ERROR_NOT_VISIBLE_CODE = 118113;
    }

    /**
     * 同步状态码
     */
    interface SyncType {
        //账号数据同步中
        int TYPE_ACCOUNT_INFO = 0;
        //联系人同步中
        int TYPE_LOAD_CONTACT = 1;
        //解密信任联系人
        int TYPE_DECRYPTION_CONTACT = 2;
        //会话同步中
        int TYPE_SESSION = 3;
        //离线消息同步
        int TYPE_OFFLINE_MSG = 4;
        //同步完成
        int TYPE_COMPLETE = 5;
    }

    /**
     * 备份还原类别
     */
    interface RecoverResultType {
        //选择备份文件错误
        int RESULT_NO_BACKUP = -1006;
        //还原成功
        int RESULT_OK = 0;
        //还原失败
        int RESULT_ERR = -1;
        //其他
        int RESULT_OTHER = -3;
    }

    /**
     * 单聊状态
     */
    interface DisturbStatus {
        //通知
        String DISTURB_NO = "0";
        //免打扰
        String DISTURB_SET = "1";
    }

    /**
     * This is a nested annotation type, unlike its interface siblings, but its members are still
     * plain int constants, numbered 0 to 20 with no gaps.
     */
    @interface ImageShowType {
        int VISITOR_DEFAULT = 0;

        /**
         * 群聊
         */
        int VISTOR_CHAT_GROUP = 1;

        /**
         * 社交-讨论组
         */
        int VISTOR_GROUP = 2;

        /**
         * 公告
         */
        int VISTOR_NOTICE = 3;

        /**
         * 单个邮箱
         */
        int VISTOR_TMAIL_NORMAL = 4;

        /**
         * 企业邮箱
         */
        int VISTOR_TMAIL_EMPLOYEE = 5;

        /**
         * 邮箱-组织
         */
        int VISTOR_TMAIL_ORGANIZE = 6;

        /**
         * @
         */
        int VISTOR_AT = 7;

        /**
         * 关注
         */
        int VISTOR_ATTATION = 8;

        /**
         * 社交-通讯录-组织章
         */
        int VISTOR_CONTACT_ORGANIZE = 9;

        /**
         * 暴露 助手
         */
        int VISTOR_ASSISTANT = 10;

        /**
         * 暴露 订阅群
         */
        int VISTOR_TOPIC = 11;

        /**
         * 朋友圈-朋友组
         */
        int VISTOR_FRIEND_GROUP = 12;

        /**
         * 朋友圈-对外公开组
         */
        int VISTOR_OPEN_GROUP = 13;

        /**
         * 朋友圈-协作组
         */
        int VISTOR_COOPERATE_GROUP = 14;

        /**
         * 朋友圈-企业公开组
         */
        int VISTOR_COMPANY_OPEN_GROUP = 15;

        /**
         * 应用
         */
        int VISTOR_APPLICATION = 16;

        /**
         * 社交-讨论组
         */
        int VISTOR_DISCUSS_GROUP = 17;

        /**
         * 邮箱群通知
         */
        int VISTOR_MAIL_GROUP = 18;

        /**
         * 邮箱-组织内通知
         */
        int VISTOR_TMAIL_ORG_INNER = 19;

        /**
         * 邮箱
         */
        int VISTOR_EMAIL = 20;
    }

    /**
     * 群聊的各状态
     */
    interface IMNoticeConstant {
        /**
         * These codes are not in numeric order and leave gaps (48, 50, 52 and 54 to 62 are
         * unnamed). A range check from 45 to 63 would therefore admit values that have no meaning
         * here.
         */
        int IM_NOTIFY_SHOW_TYPE = 46;//查看群成员
        int IM_NOTIFY_INVITE_TYPE = 45;//邀请群成员
        int IM_NOTIFY_QUIT_TYPE = 51;//自己退出群
        int IM_NOTIFY_CHANGE_TYPE = 47;//群设置
        int IM_NOTIFY_JOIN_TYPE = 49;//被邀请加入群
        int IM_NOTIFY_KICKED_TYPE = 53;//被迫踢出群
        int IM_NOTIFY_QUIT_BY_KICKED_TYPE = 63;//被同意退出，将要告知其他群成员被踢出群的消息
    }

    /**
     * 群聊可显示的通知
     */
    interface IMNotifyType {
        int NOTIFY_TEXT = 0;
        int NOTIFY_FEED = 1;
        int NOTIFY_ICON = 2;
        int NOTIFY_CLICK = 3;
    }

    /**
     * 推荐人的类型
     */
    interface RecommendType {
        int REC_CARD = 1;
        int REC_GROUP = 2;
        int REC_GROUP_CHAT = 3;
        int REC_PHONE_CANTACTER = 4;
    }

    /**
     * 标签
     */
    interface ItemType {
        /**
         * These ids are strings holding negative numbers, so they must be compared with equals.
         * Comparing them as ints needs parsing first.
         */
        String ITEM_ALL = "-1";
        String ITEM_VIP = "-2";
        String ITEM_ADD = "-3";
        String ITEM_ME = "-4";
        String ITEM_MORE = "-5";//展开
        String ITEM_FOLD = "-6";//折叠
    }

    /**
     * 消息设置
     */
    interface MessageSettingConstants {
        /**
         * Changing one of these strings breaks lookup of anything stored or sent under the old
         * string.
         */
        String MESSAGE_VOICE = "messageVoice";//声音
        String MESSAGE_VIBRATE = "messageVibrate";//震动
        String IS_SHOW_NOTICE = "isShowNotice";//通知
        String IS_SHOW_DETAIL = "isShowDetail";//详情
    }

    /**
     * 呼叫类型
     */
    interface CallOperateCmd {
        //发起视频呼叫
        int OPERATE_CALL_INITIATE_VIDEO = 100;

        //发起语音呼叫
        int OPERATE_CALL_INITIATE_AUDIO = 101;

        //挂断呼叫
        int OPERATE_CALL_HANGUP = 102;

        //接受呼叫
        int OPERATE_CALL_ANSWER = 103;

        //拒绝呼叫
        int OPERATE_CALL_REJECT = 104;

        //返回呼叫繁忙状态
        int OPERATE_CALL_STATUS_BUSY = 105;

        //视频呼叫变语音呼叫
        int OPERATE_CALL_SWITCH_AUDIO_MODE = 107;

        //语音呼叫变视频呼叫
        int OPERATE_CALL_SWITCH_VIDEO_MODE = 106;
    }


    /**
     * 登录状态
     */
    interface LoginType {
        /**
         * 自动登录
         */
        int TYPE_AUTO_LOGIN = 0;

        /**
         * 激活登录
         */
        int TYPE_ACTIVE_ACCOUNT = 1;

        /**
         * 导入账号登录
         */
        int TYPE_IMPORT_ACCOUNT = 2;
    }

    /**
     * 网络状态改变的通知
     */
    String BROADCASTER_NET_STATUS_CHANGE_NOTIFY = "com.email.t.message.action.notify";
    /**
     * 客户端@消息与关注消息类型
     */
    int TYPE_CLIENT_ATMESSAGE = 2001;
    /**
     * 2001 and 2002 come right after MsgType.MSG_REVOKE_TYPE (2000) and match no MsgType value.
     */
    int TYPE_CLIENT_FOLLOWMESSAGE = 2002;
    /**
     * 通知渠道
     */
    String NOTIFICATION_CHANNEL_PUBLIC = "公开渠道";
    /**
     * The three channel names pair by name with ChannelImportance PUBLIC, TOPIC and PRIVATE (1, 2
     * and 3).
     */
    String NOTIFICATION_CHANNEL_TOPIC = "订阅渠道";
    String NOTIFICATION_CHANNEL_PRIVATE = "私有渠道";

    String CURRENT_SKIN_RES_ID = "current_skin_res_id";//当前用户选中的皮肤类型
}
