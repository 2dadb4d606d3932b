/*
 * Holds shared constants for the chat module: page size and length limits, integer and string
 * codes for message, file, voice, translation and session states, MIME types and file suffixes,
 * list item view types, and string keys for passing values between screens. Every field in an
 * interface is implicitly public static final, and every nested interface is implicitly static, so
 * callers read them as ChatConfig.X or ChatConfig.Inner.X. Primitive and String values here are
 * compile-time constants that the compiler copies into each caller. A changed value therefore
 * reaches other classes only after they are recompiled.
 */
package com.garlatro.chat.utils;

public interface ChatConfig {

	int CHAT_PAGE_COUNT = 15;
	int GROUP_DESC_MAX_LENGTH = 50;
	int GROUP_NAME_MAX_LENGTH = 40;
	int CREATE_CHAT_GROUP = 10001;
	String SUPPORT_EMAIL = "support@chatapp.example";
	String FEEDBACK_EMAIL = "feedback@chatapp.example";

	interface ChooseMyTmailType {
		int OPEN_SINGLE_TYPE = 1;
		int OPEN_GROUP_TYPE = 2;
	}

	/**
	 * AT_NONE is 0, which is also the default of an int field that was never assigned, so an unset
	 * field reads as no mention.
	 */
	interface AtType {
		int AT_NONE = 0;
		int AT_ALL = 1;
		int AT_SOME = 2;
	}

	/**
	 * 群消息气泡类型
	 */
	interface GroupChatNotifyType {

		/**
		 * 你被xxx踢出群xxname
		 */
		String GROUP_YOU_ARE_KICKED_OUT_BY_YYY = "you_are_kicked_out_by_yyy";

		/**
		 * xxx加入群
		 */
		String GROUP_XXX_HAS_JOIN_GROUP = "xxx_joind_group";

		/**
		 * xxx已离开群xxname
		 */
		String GROUP_XXX_HAS_LEFT_GROUP = "xxx_left_group";

		/**
		 * xxx邀请yyy加入群name
		 */
		String GROUP_XXX_INVITE_YYY_TO_GROUP = "xxx_invite_yyy_to_group_name";

		/**
		 * xxx邀请yyy加入群name-条码
		 */
		String GROUP_XXX_INVITE_YYY_TO_GROUP_BARCODE = "xxx_invite_yyy_to_group_name_barcode";

		/**
		 * 您的群邀请被拒绝
		 */
		String GROUP_REJECT_TO_JOIN_GROUP = "rejected_to_join_group";

		/**
		 * 你的群邀请已被接受
		 */
		String ACCEPTED_TO_JOIN_GROUP = "accepted_to_join_group";

		/**
		 * %s邀请的人中其中%s受群资源限制无法邀请
		 */
		String GROUP_IN_THE_BLACKLIST = "rejected_by_black_list";

		/**
		 * xxx将群名称修改为yyy
		 */
		String GROUP_XXX_CHANGED_GROUP_NAME_TO_YYY = "xxx_changed_group_name_to_yyy";

		/**
		 * 您添加xxx为联系人
		 */
		String YOU_ADD_PERSON_AS_YOUR_CONTACT = "you_add_person_as_your_contact";

		/**
		 * 您添加xxx为联系人.app
		 */
		String YOU_ADD_APP_AS_YOUR_CONTACT = "you_add_app_as_your_contact";

		/**
		 * "您"
		 */
		String GROUP_YOU = "you_of_the_group";

		/**
		 * xxx被yyy踢出群
		 */
		String GROUP_XXX_KICK_YOU_OUT_BY_YYY = "xxx_kicked_out_by_yyy";
	}

	/**
	 * 会话置顶状态常用值
	 */
	interface SESSIONSTATUS {
		/**
		 * Apart from STATUS_STRANGER (0), each value is a distinct power of two (1, 2, 4, 8, 16,
		 * 32, 64, 1024, 2048), so several fit in one int with bitwise OR and can be tested with
		 * AND; for example VIP plus no-disturb is 2 | 4 = 6, and 6 & STATUS_NO_DISTURB is
		 * non-zero.
		 */
		int STATUS_STRANGER = 0; //陌生人，不用管
		int STATUS_NORMAL = 1; //普通用户
		int STATUS_VIP = 2; //VIP用户(置顶)
		int STATUS_ANCHOR_TOP = 16; //置顶
		int STATUS_NO_DISTURB = 4; //免打扰
		int STATUS_BLACKLIST = 8; //黑名单
		int STATUS_RELATIONING = 32; //关系中(公众号专用)
		int STATUS_ARCHIVED = 64; //关注公众号，显示在关注公众号分组内
		int STATUS_NEW = 1024; // NEW （一个月内的联系人）
		int STATUS_SUSPICIOUS = 2048; //疑似用户（全邮箱类型）
	}

	/**
	 * These three carry the same numbers as STATUS_NORMAL, STATUS_NEW and STATUS_SUSPICIOUS above,
	 * so a value from either interface compares equal to its counterpart.
	 */
	interface SessionStatus{
		int SESSION_DEF = 1;					//未置顶未免打扰
		int SESSION_NEW = 1024;				//新朋友
		int SESSION_SUSPICIOUS = 2048;		//可能认识的人
	}

	interface VIDEOCALLTYPE{
		/**
		 * 单人视频通话
		 */
		String SINGLE_CALL = "singleVideoAudio";
	}

	/**
	 * daodemessage的状态
	 */
	interface NoticeEventType {
		/**
		 * 默认值
		 */
		int DEFAULT_EVENT = 0;
		/**
		 * 未读消息变化
		 */
		int UNREAD_EVENT = 1;
		/**
		 * 帖子，公众号，群 变化
		 */
		int GROUP_CHANGED_EVENT = 2;
		/**
		 * 群成员变化
		 */
		int GROUP_MEMBER_CHANGE_EVENT = 3;
		/**
		 * 会话置顶或免打扰
		 */
		int SESSION_CHANGE_EVENT = 4;
		/**
		 * 未读消息等级
		 */
		int IMPORTANT_MESSAGE_EVENT = 5;
		/**
		 * 通信录
		 */
		int CONTACTS_CHANGE = 6;

	}

	/**
	 * 视频类型
	 */
	interface VideoMIMEType {
		String MP4 = "video/mp4";
		String MOV = "video/quicktime";
		String THREEGP = "video/3gpp";
	}

	/**
	 * 音频类型
	 * 音频文件格式有：
	 * 1. MP3（.mp3）
	 * 2. WAV（.wav）
	 * 3. FLAC（.flac）
	 * 4. CD Audio（.cda）
	 * 5. WMA（.wma）
	 * 6. Real Audio（.rm，.ram）
	 * 7. Mod（.mod，.umx）等
	 */
	interface AudioMIMEType {
		String flac = "audio/flac";
		String midi = "audio/midi";
		String mp3 = "audio/mpeg";
		String amr = "audio/amr";
		String wav = "audio/x-wav";
		String wma = "audio/x-ms-wma";
		/**
		 * m4a shares the audio/mpeg string with mp3, so a MIME type alone cannot tell these two
		 * apart; FileSuffix keeps separate mp3 and m4a entries.
		 */
		String m4a = "audio/mpeg";
	}

	/**
	 * 文件类型
	 */
	interface FileMIMEType {
		String txt = "text/plain";
		String rtf = "text/rtf";
		String cp = "text/cp";
		String uof = "text/uof";
		String pdf = "application/pdf";
		String doc = "application/msword";
		String docx = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		String ppt = "application/vnd.ms-powerpoint";
		String pptx = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		String xls = "application/vnd.ms-excel";
		String xlsx = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		String zip = "application/zip";
		String rar = "application/x-rar";
		String eml = "application/eml";
		String apk = "application/vnd.android.package-archive";//继续添加文件类型

		/**
		 * FileSuffix has no entry for pptx, pages, numbers or key, so a lookup that goes only
		 * through FileSuffix finds no suffix for these MIME types.
		 */
		String pages = "application/x-iwork-pages-sffpages";
		String numbers = "application/x-iwork-numbers-sffnumbers";
		String key = "application/x-iwork-keynote-sffkey";
	}

	/**
	 * 文件后缀名
	 */
	interface FileSuffix {
		/**
		 * Suffixes carry no leading dot, unlike MediaFormat whose values start with one, so a file
		 * name built from these needs an explicit '.' between base name and suffix.
		 */
		String txt = "txt";
		String pdf = "pdf";
		String doc = "doc";
		String docx = "docx";
		String ppt = "ppt";
		String xls = "xls";
		String xlsx = "xlsx";
		String zip = "zip";
		String rar = "rar";
		String eml = "eml";//继续添加文件类型
		String flac = "flac";
		String midi = "midi";
		String mp3 = "mp3";
		String amr = "amr";
		String wav = "wav";
		String wma = "wma";
		String m4a = "m4a";
	}

	/**
	 * 联系人的类型
	 * 正常联系人，陌生人，公众，群，黑名单，通知消息
	 */
	interface SearchIMType{
		/**
		 * These codes are ints, while SearchChatGroupType uses the strings "1" to "3", so values
		 * from the two sets never compare equal even where the digits match.
		 */
		int TYPE_CARD = 1;
		int TYPE_GROUP = 2;
	}

	/**
	 *   群聊搜索类型
	 */
	interface SearchChatGroupType{
		/**
		 * 群名称
		 */
		String TYPE_GROUP = "1";
		/**
		 * 群成员备注
		 */
		String TYPE_MEMBER_REMARK = "2";
		/**
		 * 身份名称
		 */
		String TYPE_MEMBER_TITLE = "3";
	}


	/**
	 * 文件加载进度状态
	 */
	interface FileStatus {
		/**
		 * Status runs 0 to 4 with FILE_UN_DOWNLOAD at 0, so a freshly created int field starts in
		 * the not-downloaded state.
		 */
		int FILE_UN_DOWNLOAD = 0;
		int FILE_DOWNLOADING = 1;
		int FILE_DOWNLOADED = 2;
		int FILE_DOWNLOAD_FAIL = 3;
		int FILE_DOWNLOAD_CANCEL = 4;
	}

	/**
	 * 语音加载进度状态
	 */
	interface VoiceStatus {
		int VOICE_UNREAD = 0;
		int VOICE_PLAY = 1;
		int VOICE_RECORD = 2;
		int VOICE_READED = 3;
	}

	/**
	 * 缓存消息时用
	 */
	interface ChatListPosition {
		/**
		 * 在左边
		 */
		int ITEM_LEFT = -1;
		/**
		 * 在右边
		 */
		int ITEM_RIGHT = 1;
		/**
		 * 在中间
		 */
		int ITEM_CENTER = 0;
	}

	/**
	 * 文件格式
	 */
	interface ImageFormat {
		/**
		 * Formats start at 1, so 0 matches none of them.
		 */
		int IMAGE_JPEG = 1;
		int IMAGE_PNG = 2;
		int IMAGE_WEBP = 3;
		int IMAGE_GIF = 4;
	}

	/**
	 * 聊天界面点击后退按钮时（handleBack）的操作
	 * 可以是回到Main界面（只显示消息列表）
	 * 可以是finish掉直接显示之前的界面
	 * 可以只是清空聊天界面的数据
	 */
	interface ChatBackType {
		int BACK_MAIN = 0;
		int BACK_FINISH = 1;
		int BACK_CLEAN = 2;
		int BACK_NORMAL = 3;
	}

	interface MediaFormat{
		/**
		 * Each value includes its leading dot and is appended straight to a base name, e.g. "clip"
		 * + VIDEO_FORMAT gives "clip.mp4".
		 */
		String VOICE_FORMAT = ".amr";
		String VIDEO_FORMAT = ".mp4";
		String VIDEO_THUMBNAIL_FORMAT = ".png";
	}

	/**
	 * 用户在此条消息上的可见状态
	 */
	interface MsgAliveStatus{
		/**
		 * 正常状态
		 */
		int STATUS_NORMAL = 0;
		/**
		 * 撤销状态
		 */
		int STATUS_REVOKED = 1;
		/**
		 * 焚烧状态
		 */
		int STATUS_BURN = 2;
		/**
		 * 逻辑删除，垃圾桶
		 */
		int STATUS_TRASH_CAN = 3;
		/**
		 * 彻底删除
		 */
		int STATUS_PREMANENT_DELTE = 4;

	}

	interface MsgTransmitType{
		/**
		 * 普通消息
		 */
		int MSG_NORMAL = 0;
		/**
		 * 焚烧消息
		 */
		int MSG_BURN = 1;
		/**
		 * 事件消息
		 */
		int MSG_EVENT = 2;
	}

	/**
	 * Codes start at 1, so 0 matches none of these send states.
	 */
	interface MsgSendStatus{
		/**
		 * 消息发送成功
		 */
		int DEFAULT_SEND_MSG_OK = 1;
		/**
		 * 消息发送失败
		 */
		int DEFAULT_SEND_MSG_FAIL = 2;
		/**
		 * 消息发送中
		 */
		int DEFAULT_SEND_MSG_ING = 3;
		/**
		 * 消息已经被删除
		 */
		int DEFAULT_DELETED = 4;

		/**
		 * 消息已经被取消
		 */
		int DEFAULT_SEND_MSG_CANCEL = 5;
	}

	/**
	 * 点击头像跳转需要的参数
	 */
	String KEY_NICKNAME = "nickname";
	String KEY_AVATAR = "avatar";
	String KEY_INURL = "infoUrl";

	/**
	 * 界面之间通信时对方Tmail的key
	 */
	String OTHER_TMAIL = "otherTmail";
	String CHAT_FROM = "chatFrom";
	String CHAT_TYPE = "chatType";
	String CHAT_MEMBER = "chatMember";
	String CHAT_AVATAR_ID = "chatAvatarId";
	String CHAT_BACK_TYPE = "chatBackType";
	String KEY_CAMERA_PATH = "camera_path";
	String CREATE_GROUP_CONTENT = "creategroupcontent";
	String TALKER_TMAIL = "talkerTmail";
	//单聊或群聊群消息的key
	String CHAT_MSG = "chatMsg";
	String CHAT_MSG_POLYMERIZATION = "messagePolymerization";
	String SIGNATRUE_REPLAE = "signature_carriage_return";//随笔转出来后需要将换行替换

	String CHAT_UNREAD_COUNT = "chatUnreadCount";       //申明一个chat的位置unread的key,不重复


	/**
	 * 当前聊天气泡类型
	 */
	interface ChatListViewItemType{
		/**
		 * Most bubble types come in pairs where the left value is the negation of the right one,
		 * e.g. PIC_LEFT -3 and PIC_RIGHT 3, in line with the signs of ChatListPosition.ITEM_LEFT
		 * (-1) and ITEM_RIGHT (1); TEXT_LEFT is -99 rather than -1. All values in this interface
		 * differ from one another, and a new type needs a value not yet used here.
		 */
		int TEXT_LEFT = -99; //返回的是文本
		int TEXT_RIGHT = 1; //返回的是文本说说类别

		int PIC_LEFT = -3;//返回的是图片
		int PIC_RIGHT = 3;//返回的是图片说说类别

		int VIDEO_LEFT = -10;//返回的是视频
		int VIDEO_RIGHT =10;//返回的是视频说说类别

		int VIDEO_FILE_LEFT = -10001;//返回的是视频
		int VIDEO_FILE_RIGHT = 10001;//返回的是视频说说类别

		int VOICE_LEFT = -2;//返回的是语音
		int VOICE_RIGHT =2;//返回的是语音说说类别

		int LOCATION_LEFT = -5;//返回的是位置
		int LOCATION_RIGHT =5;//返回的是位置说说类别

		int CARD_LEFT = -4; //返回的是名片或群名片
		int CARD_RIGHT = 4; //返回的是名片或群名片说说类别

		int COLLECT_LEFT = -8; //返回的是收藏
		int COLLECT_RIGHT =8; //返回的是收藏说说类别

		int NOTICE = 6;
		int INVITE = 7;
		/**
		 * Several type values lie far outside 0 to 31 (for example -30000 and 10001), so this
		 * count is not an upper bound on the values themselves.
		 */
		int ITEM_TYPE_COUNT = 32;

		int RICH_TEXT_RIGHT = 17;
		int RICH_TEXT_LEFT = -17;

		int SHARE_LEFT = -15;
		int SHARE_RIGHT = 15;

		int FILE_LEFT = -14;
		int FILE_RIGHT = 14;

		int MSG_TOPIC_LEFT = -30;
		int MSG_TOPIC_RIGHT = 30;

		int PARTNER = 13;
		int GIF_LEFT = -12;
		int GIF_RIGHT = 12;
		int GIFT_LEFT = -11;
		int GIFT_RIGHT = 11;

		int RECOMMEND_RIGHT = 21;
		int RECOMMEND_LEFT = -21;

		int MSG_MARKDOWN_RIGHT = 42;
		int MSG_MARKDOWN_LEFT = -42;

		int MAIL_LEFT = -22;
		int MAIL_RIGHT = 22;

		int MSG_DIVER = -30000;//返回的是聊天界面中时间和未读消息的时间位置

		int MSG_LOADING = -30001;

		int MSG_VIDEO_CALL_LEFT = -23;
		int MSG_VIDEO_CALL_RIGHT = 23;

		int MSG_MEETING_RIGHT = 40;
		int MSG_MEETING_LEFT = -40;

		int MSG_BURN_RIGHT = -30002;
		int MSG_BURN_LEFT = 30002;

		/***********************样式输入框*************************/
		int MSG_INPUT_WITH_UI = 801;           //聊天输入框样式1
		int MSG_INPUT_WITH_UI_STYLE_1 = 9802;  //聊天输入框样式2
		int MSG_INPUT_WITH_UI_STYLE_TRANSLATE = 9803;  //聊天输入框翻译样式

		/***********************样式输入框*************************/

		int MSG_INPUT_LEFT = -999;
		int MSG_INPUT_RIGHT = 999;

	}

	String IS_REPLY = "isReply";

	/**
	 * 操作弹窗位置
	 */
	interface OperateDialogPosition {
		int POSITION_CENTER = 0;
		int POSITION_BOTTOM = 1;
	}

	/**
	 * 翻译状态
	 */
	interface ChatTranslateStatus {
		int TRANSLATE_NOT = 0;  //未翻译
		int TRANSLATE_ING = 1;  //翻译中
		int TRANSLATE_FINISH = 2; //翻译完成
		int TRANSLATE_FAIL = 3; //翻译失败
		int TRANSLATE_DEL = 4;  //翻译消失
	}

	String SESSION_ID = "session_id";
	String GROUP_TYPE = "group_type";
	String TOON_TITLE = "toon_title";
	String TMAIL_TITLE = "tmail_title";
	String QR_TYPE = "qr_type";
	String GROUP_NAME = "group_name";
	String MY_TMAIL = "myTmail";
	String SOURCE_TMAIL = "sourceTmail";
	String TARGET_TMAIL = "targetTmail";
	String TOON_CREATE_CHAT_GROUP = "toon_create_chat_group";
	String TOON_JOIN_CHAT_GROUP = "toon_join_chat_group";
	String GROUP_CONTENT_TYPE = "group_content_type";
	String CHAT_IS_DIALOG = "isDialog";
	String CHAT_IS_EMAIL = "chatIsEmail";
	String CHAT_IS_EMAIL_GROUP = "chatIsEmailGroup";
	String CHOOSE_MY_TMAIL_TYPE = "chooseType";
	String MESSAGE_CENTER_SEND_RADIO = "message_center_send_radio";
	/**
	 * The key string begins with a space, so it matches only when both sides use this constant
	 * rather than typing the text.
	 */
	String MESSAGE_CENTER_SEND_OFFLINE =" message_center_send_is_offline";
	/**
	 * This and the next three are user-facing message texts, not keys.
	 */
	String NOT_GROUP_MEMBER = "你已不在该群,请先加入该群";
	String NOT_FRIEND_NOTIFY = "名片不存在";
	String CARD_PERMIT_MSG = "消息功能禁用，请检查名片设置！";
	String CANT_COMMUNICATION = "名片不支持聊天";
	String MSG_ID = "msgId";
	String CARD_PANEL_HIDE = "-100";
	String CHAT_MSG_ID = "chatMsgId";
	String CHAT_BACKGROUND_PATH = "chat_background_path";
	String VIDEO_LOCAL_PATH = "video_local_path";
	String VIDEO_THUMBNAIL_LOCAL_PATH = "video_thumbnail_local_path";
	String CHAT_REQUEST_ACTION = "fragmentAction";
	/**
	 * 单聊转群聊群成员的key
	 */
	String GROUP_MEMBER = "groupMember";
	String GROUP_TMAIL = "groupTmail";
	String GROUP_CHAT_INFO = "group_chat_info";

	String TMAIL_INIT_LOGIN_TMAILS = "tmail_init_login_tmails";
	String TMAIL_INIT_LOGIN_TYPE = "tmail_init_login_type";

	String CACHE_PREFIX = "save_";

	int VIDEO_MAX_TIME = 300; //最长五分钟
	int MAIL_SEND_LIMIT = 26214400;
	int IMG_SEND_LIMIT = 31457280;

	/**
	 * 当前用户对群成员申请的状态
	 */
	interface GroupMemberApplyStatus {
		/**
		 * 申请中
		 */
		String STATUS_APPLYING = "applying";
		/**
		 * 已处理
		 */
		String STATUS_APPROVED = "approved";
		/**
		 * 已拒绝
		 */
		String STATUS_REJECTED = "rejected";
		/**
		 * 同意/拒绝的备注信息
		 */
		String STATUS_REMARK = "apply_remark";
		/**
		 * 群成员申请状态的key
		 */
		String STATUS_KEY = "applystatus";
	}

	interface OperationType{
		int OPERATION_TOPIC = 1;
		int OPERATION_VIDEO = 2;
		int HEAD_OPERATION_CALL = 3;
		int OPERATION_SMS = 4;
		int OPERATION_DETAIL = 5;
		int OPERATION_CREDIT = 6;
	}

	/**
	 * The L on the last factor makes the final multiplication long. In int arithmetic the product
	 * 2,592,000,000 would exceed Integer.MAX_VALUE (2,147,483,647) and wrap.
	 */
	long TMAIL_INIT_INTERVAL_TIME = 30 * 24 * 60 * 60 * 1000L;

}
