/*
 * Turns raw full-text search results into flat lists of CdtpAllTypeSearchSubItem rows ready for
 * display. operationList walks each CdtpAllTypeSearch's rList and fixes up every item in place: it
 * retags app-like contacts, fills chat type and topic mapping for session searches, resolves
 * avatars by chat type and parses file JSON. packagePhoneList wraps phone-book elements as contact
 * rows. operationContactList flattens contact search beans through their sub-type maps into
 * contact or app rows. Both list builders sort newest-first with SortByLastMsgTime, but only when
 * the type passed in equals FTSDataType_Session.
 */
package com.garlatro.search.searchallcategories;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.entitys.CdtpAllFileType;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearch;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpContactSearchBean;
import com.garlatro.service.entitys.ItemInfoBean;
import com.garlatro.service.message.CTNSession;
import com.tmail.common.archframework.avs.AbstractViewState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TmailSearchBaseViewState extends AbstractViewState {

    /**
     * Values up to FTSDataType_Topic are distinct powers of two, so they can be ORed into a mask;
     * FTSDataType_App (4000) is not a power of two.
     */
    protected int FTSDataType_Session = 0x01;
    protected int FTSDataType_MsgText = 0x02;
    protected int FTSDataType_Group = 0x04;
    protected int FTSDataType_GMember = 0x08;
    protected int FTSDataType_Contact = 0x10;
    protected int FTSDataType_Card = 0x20;
    protected int FTSDataType_File = 0x40;
    protected int FTSDataType_EmlTitle = 0x80;
    protected int FTSDataType_Topic = 0x100;
    protected int FTSDataType_App = 4000;

    /**
     * Mask of the contact and file kinds: 0x10 | 0x40 = 0x50 (80).
     */
    protected int alltype = FTSDataType_Contact | FTSDataType_File;

    /**
     * Contact kind codes as strings; the integer checks in the methods below test the same values
     * 1, 4 and 5.
     */
    protected String CONTACT_TYPE_CONTACT = "1";
    protected String CONTACT_TYPE_APP = "4";
    protected String CONTACT_TYPE_EMAIL = "5";

    /**
     * A single Gson instance is reused for every file-content parse in operationList.
     */
    private Gson gson = new Gson();

    public TmailSearchBaseViewState() {
        super();
    }

    /**
     * Returns null for null or empty input, but an empty list when every rList is empty; the
     * returned rows are the input objects, modified in place.
     */
    public List<CdtpAllTypeSearchSubItem> operationList(List<CdtpAllTypeSearch> list, int type) {
        if (null == list || list.size() == 0) {
            return null;
        }
        List<CdtpAllTypeSearchSubItem> dataList = new ArrayList<>();
        for (CdtpAllTypeSearch search : list) {
            List<CdtpAllTypeSearchSubItem> searchRList = search.getrList();
            if (null == searchRList || searchRList.size() <= 0) {
                continue;
            }

            for (CdtpAllTypeSearchSubItem subItem : searchRList) {
                // A contact hit whose element type is 4 or 5 is shown as an app, the same mapping
                // operationContactList applies.
                if (subItem.getType() == FTSDataType_Contact && (subItem.getObjData().getType() == 4 || subItem.getObjData().getType() == 5)) {
                    subItem.setType(FTSDataType_App);
                }

                // Session searches only: the chat type comes from the locally stored session with
                // the same id, and topic hits are shown as sessions.
                if (type == FTSDataType_Session) {
                    if (subItem.getObjData() != null && !TextUtils.isEmpty(subItem.getObjData().getSessionId())) {
                        CTNSession ctnSession = ChatDBManager.getSession(subItem.getObjData().getSessionId());
                        subItem.getObjData().setChatType(ctnSession.getType());
                    }
                    if (subItem.getType() == FTSDataType_Topic) {
                        subItem.setType(FTSDataType_Session);
                    }
                }

                // One-to-one chats resolve the avatar from the user's own address and the talker's
                // address; the first argument is true when both addresses are equal.
                if (subItem.getObjData() != null && subItem.getObjData().getChatType() == MsgConstants.CHAT_SINGLE_MSG) {
                    CdtpAllMiniElement objData = subItem.getObjData();
                    ItemInfoBean itemInfoBean = ChatUtils.getAvatar(TextUtils.equals(objData.getMyTemail(), objData.getTalkerTemail()), 0, objData
                            .getMyTemail(), objData.getTalkerTemail(), "", "");
                    Avatar.getAvatarType(objData.getMyTemail(), objData.getTalkerTemail());
                    objData.setAvatarType(itemInfoBean.getAvatarType());
                    if (itemInfoBean != null) {
                        objData.setAvatar(itemInfoBean.getAvatar());
                    }
                }
                // Group-like chats key the avatar on the group address, then fall back to the
                // talker address, and otherwise to an empty string.
                if (subItem.getObjData() != null && (subItem.getObjData().getChatType() == MsgConstants.CHAT_GROUP_MSG || subItem.getObjData().getChatType() == MsgConstants.CHAT_GROUP_APP_MSG ||
                        subItem.getObjData().getChatType() == MsgConstants.CHAT_DISCUSS_MSG || subItem.getObjData().getChatType() == MsgConstants.CHAT_GROUP_MSG)) {

                    CdtpAllMiniElement objData = subItem.getObjData();
                    String avatarStr = "";
                    if (!TextUtils.isEmpty(objData.getGroupTemail())) {
                        avatarStr = objData.getGroupTemail();
                    } else if (!TextUtils.isEmpty(objData.getTalkerTemail())) {
                        avatarStr = objData.getTalkerTemail();
                    }

                    String avatar = Avatar.getGroupAvatar(objData.getMyTemail(), avatarStr);
                    int avatarType = Avatar.getAvatarType(objData.getMyTemail(), avatarStr);
                    objData.setAvatarType(avatarType);
                    objData.setAvatar(avatar);
                }
                // File content is JSON stored with escaping backslashes; removing all of them
                // turns {\"name\":\"a\"} into {"name":"a"} before it is parsed into a
                // CdtpAllFileType.
                if (subItem.getType() == FTSDataType_File) {
                    if (!TextUtils.isEmpty(subItem.getObjData().getContent())) {
                        CdtpAllFileType allFileType = gson.fromJson(subItem.getObjData().getContent().replace("\\", ""), new TypeToken<CdtpAllFileType>() {
                        }.getType());
                        if (null != allFileType) {
                            subItem.getObjData().setFileContent(allFileType);
                        }
                    }
                }
                dataList.add(subItem);
            }
        }

        // Only session results are reordered; other types keep the order of the input lists.
        if (dataList.size() > 0) {
            if (type == FTSDataType_Session) {
                Collections.sort(dataList, new SortByLastMsgTime());
            }
        }

        return dataList;
    }

    /**
     * Returns null for null or empty input; otherwise each element is flagged as a phone contact
     * and wrapped in a new row typed as a contact.
     */
    public List<CdtpAllTypeSearchSubItem> packagePhoneList(List<CdtpAllMiniElement> phoneList) {
        if (null == phoneList || phoneList.size() == 0) {
            return null;
        }
        List<CdtpAllTypeSearchSubItem> list = new ArrayList<>();
        if (null != phoneList && phoneList.size() > 0) {
            for (int i = 0; i < phoneList.size(); i++) {
                CdtpAllMiniElement element = phoneList.get(i);
                CdtpAllTypeSearchSubItem subItem = new CdtpAllTypeSearchSubItem();
                element.setPhoneContact(true);
                subItem.setType(FTSDataType_Contact);
                subItem.setObjData(element);
                list.add(subItem);
            }
        }
        return list;
    }

    /**
     * Flattens three levels: each bean, each of its sub-type maps, then each map's rList. Element
     * type 1 becomes a contact row with its avatar type set, plus a single-talker avatar when none
     * is stored and both addresses are present. Types 4 and 5 become app rows, and any other type
     * keeps the new row's default type.
     */
    public List<CdtpAllTypeSearchSubItem> operationContactList(List<CdtpContactSearchBean> contactList, int type) {
        if (null == contactList || contactList.size() == 0) {
            return null;
        }

        List<CdtpAllTypeSearchSubItem> list = new ArrayList<>();
        for (CdtpContactSearchBean contactSearchBean : contactList) {
            List<CdtpContactSearchBean.SubTypeMapBean> subTypeMap = contactSearchBean.getSubTypeMap();
            if (null == subTypeMap || subTypeMap.size() == 0) {
                continue;
            }
            for (CdtpContactSearchBean.SubTypeMapBean subTypeMapBean : subTypeMap) {
                List<CdtpAllMiniElement> rList = subTypeMapBean.getRList();
                if (null == rList || rList.size() <= 0) {
                    continue;
                }

                for (CdtpAllMiniElement subItem : rList) {
                    CdtpAllTypeSearchSubItem subItemSearch = new CdtpAllTypeSearchSubItem();
                    if (subItem.getType() == 1) {
                        int avatarType = Avatar.getAvatarType(subItem.getMyTemail(), subItem.getTemail());
                        subItem.setAvatarType(avatarType);
                        if (TextUtils.isEmpty(subItem.getAvatar()) && !TextUtils.isEmpty(subItem.getMyTemail()) && !TextUtils.isEmpty(subItem.getTemail())) {
                            String avatar = Avatar.getSingleTalkerAvatar(subItem.getMyTemail(), subItem.getTemail());
                            subItem.setAvatar(avatar);
                        }
                        subItemSearch.setType(FTSDataType_Contact);
                    } else if (subItem.getType() == 4 || subItem.getType() == 5) {
                        subItemSearch.setType(FTSDataType_App);
                    }
                    subItemSearch.setObjData(subItem);
                    list.add(subItemSearch);
                }
            }
        }
        // Same newest-first ordering as operationList, and again only for session searches.
        if (list.size() > 0) {
            if (type == FTSDataType_Session) {
                Collections.sort(list, new SortByLastMsgTime());
            }
        }

        return list;
    }


    /**
     * Orders rows by lastMsgTime, descending. For times 200 and 100, compare(200, 100) returns -1,
     * so 200 comes first. If either row lacks object data, the result is -1.
     */
    class SortByLastMsgTime implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            CdtpAllTypeSearchSubItem s1 = (CdtpAllTypeSearchSubItem) o1;
            CdtpAllTypeSearchSubItem s2 = (CdtpAllTypeSearchSubItem) o2;
            if (null == s1.getObjData() || null == s2.getObjData()) {
                return -1;
            }
            if (s1.getObjData().getLastMsgTime() == s2.getObjData().getLastMsgTime()) {
                return 0;
            } else {
                return s1.getObjData().getLastMsgTime() < s2.getObjData().getLastMsgTime() ? 1 : -1;
            }
        }
    }
}
