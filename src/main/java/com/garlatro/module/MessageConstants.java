/*
 * Shared constant values: chat kind codes, bundle extra keys, request and result codes, and keys
 * for returned data.
 */
package com.garlatro.module;

public interface MessageConstants {

    // 判断群聊单聊
    String SINGLE_CHAT = "3";
    String GROUP_CHAT = "4";
    /**
     * Holds myTmail, the same key the providers in this package put into bundles.
     */
    String EXTRA_NORMAL_MYTMAIL = "myTmail";
    String EXTRA_NORMAL_GROUP_TMAIL = "group_tmail";
    String EXTRA_OTHER_TMAIL = "other_tmail";
    String EXTRA_REMARK = "remark";
    String ACTION_TMAIL_REMARK = "action_tmail_remark";


    int REQ_FROM_PHOTO = 0x01;
    int REQ_FROM_CAMERA = 0x02;

    int CREATE_CARD_FOR_RESULT_MAP = 1500;  // 地图
    int RESULT_CODE_ADDGROUPMEMBER = 13;

    String BACK_INFO = "commonInformationBean";
    String BACK_LOCATION = "tnpUserCommonLocations";

    String LUCKY_MONEY_RESULT_PACKET_PARAMS = "resultPacketParam";
}
