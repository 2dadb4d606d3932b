/*
 * Runs the per-category search that MoreSearchFragment dispatches and answers through the promise.
 * searchData reads the key and type, rejects when the key is empty or no local addresses are
 * known, then queries the native search service. Contacts combine relation matches with phone
 * matches; groups and discussions share one group query and are separated by chat type. The
 * helpers turn the raw results into sorted CdtpAllTypeSearchSubItem lists with avatars filled in.
 * The reply carries the key back so the fragment can drop replies for text it no longer shows.
 */
package com.garlatro.contact.contactsearch;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearch;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpContactSearchBean;
import com.garlatro.service.entitys.ItemInfoBean;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class MoreSearchViewState extends AbstractViewState {
    private Gson gson = new Gson();
    /**
     * These values must match MoreSearchFragment's, since the fragment compares each returned
     * item's type with them to route clicks.
     */
    private int FTSDataType_Group = 4;
    private int FTSDataType_Discuss = 8;          //讨论组
    private int FTSDataType_Contact = 16;     //联系人

    @Action("MoreSearchAction_SEARCH_DATA")
    public synchronized void searchData(LightBundle data, ActionPromise promise) {
        String key = (String) data.getValue("A_SEARCH_KEY");
        // The action must carry an int under A_SEARCH_TYPE; unboxing a missing value throws.
        int type = (int) data.getValue("A_SEARCH_TYPE");
        List<CdtpAllTypeSearchSubItem> list = null;
        List<String> relationTypes = new ArrayList<>();
        List<String> myTemailList = ContactManager.getInstance().getMyTemailList();//存放的本地缓存tmail地址
        // Rejects with the same command id the fragment's reject method handles, so its loading
        // dialog closes and the empty panel shows.
        if (myTemailList == null || myTemailList.size() == 0 || TextUtils.isEmpty(key)) {
            promise.reject("MoreSearchAction_SEARCH_RESULT", -1, "");
            return;
        }
        if (type == FTSDataType_Contact) {
            relationTypes.clear();
            // Relation types "1" and "4" match the element types that operationContactList marks
            // as contacts.
            relationTypes.add("1");
            relationTypes.add("4");
            List<CdtpContactSearchBean> bean = NativeApiServices.SearchServer.jqueryRelation2(myTemailList, key, type, relationTypes, "");
            list = operationContactList(bean, type);
            List<CdtpAllMiniElement> phoneList = ContactManager.getInstance().jSearchContactPhone(key);
            // packagePhoneList returns null when there are no phone hits, which keeps the relation
            // list; otherwise its merged list replaces it.
            List<CdtpAllTypeSearchSubItem> phoneItems = packagePhoneList(list, phoneList);
            if (phoneItems != null) {
                list = phoneItems;
            }
        }
        // Group and discussion searches run the same query; operationList keeps only the chat
        // types that fit the requested category.
        if (type == FTSDataType_Group) {
            List<CdtpAllTypeSearch> responseData = NativeApiServices.SearchServer.jqueryGroupInfos(myTemailList, key);
            list = operationList(responseData, false, type);
        }
        if (type == FTSDataType_Discuss) {
            List<CdtpAllTypeSearch> responseData = NativeApiServices.SearchServer.jqueryGroupInfos(myTemailList, key);
            list = operationList(responseData, false, type);
        }
        data.putValue("S_SEARCH_KEY", key);
        // list stays null for an unknown type or when nothing matched, and the fragment shows the
        // empty panel for it.
        data.putValue("S_SEARCH_RESULT", list);
        promise.resolve("MoreSearchAction_SEARCH_RESULT", data);

    }


    /**
     * Adds each phone hit, tagged as a contact, into contactList in sorted place and returns that
     * list, a new one if contactList was null; it returns null when there are no phone hits.
     */
    private List<CdtpAllTypeSearchSubItem> packagePhoneList(List<CdtpAllTypeSearchSubItem> contactList, List<CdtpAllMiniElement> phoneResult) {
        if (phoneResult == null || phoneResult.size() == 0) {
            return null;
        }
        if (contactList == null) {
            contactList = new ArrayList<>();
        }
        if (phoneResult != null && phoneResult.size() > 0) {
            for (CdtpAllMiniElement element : phoneResult) {
                CdtpAllTypeSearchSubItem itemE = new CdtpAllTypeSearchSubItem();
                element.setPhoneContact(true);
                itemE.setType(FTSDataType_Contact);//专门为了将电话号码的类型设置为联系人
                itemE.setObjData(element);
                ContactTools.addSortSearchItem(contactList, itemE);
            }
        }
        return contactList;
    }


    /**
     * Flattens beans into subTypeMap entries into rList elements; returns null only for empty
     * input, and an empty list when every nested list is empty.
     */
    private List<CdtpAllTypeSearchSubItem> operationContactList(List<CdtpContactSearchBean> list, int type) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<CdtpAllTypeSearchSubItem> listContact = new ArrayList<>();
        for (CdtpContactSearchBean bean : list) {
            List<CdtpContactSearchBean.SubTypeMapBean> subTypeMap = bean.getSubTypeMap();
            if (subTypeMap == null || subTypeMap.size() == 0) {
                continue;
            }
            for (CdtpContactSearchBean.SubTypeMapBean typeBean : subTypeMap) {
                List<CdtpAllMiniElement> subList = typeBean.getRList();
                if (subList != null && subList.size() > 0) {
                    for (CdtpAllMiniElement subBean : subList) {
                        CdtpAllTypeSearchSubItem item = new CdtpAllTypeSearchSubItem();
                        // A type 1 element with both addresses but no avatar gets its avatar URL
                        // looked up; elements of types other than 1 and 4 are still added, without
                        // a type.
                        if (subBean.getType() == 1) {
                            if (!TextUtils.isEmpty(subBean.getMyTemail()) && TextUtils.isEmpty(subBean.getAvatar()) && !TextUtils.isEmpty(subBean.getTemail())) {
                                String avatar = ContactManager.getInstance().getAvatarUrl("", subBean.getMyTemail(), subBean.getTemail(), "");
                                subBean.setAvatar(avatar);
                            }
                            item.setType(FTSDataType_Contact);
                        } else if (subBean.getType() == 4) {
                            item.setType(FTSDataType_Contact);
                        }
                        // Every element gets an avatar type from its own and contact addresses,
                        // whatever its type.
                        subBean.setAvatarType(Avatar.getAvatarType(subBean.getMyTemail(), subBean.getTemail()));
                        item.setObjData(subBean);
                        ContactTools.addSortSearchItem(listContact, item);
                    }
                }
            }
        }

        return listContact;
    }

    /**
     * Returns null for empty input, otherwise a sorted list that may be empty. A first pass fixes
     * discussion avatars, then only items whose chat type fits searchType are kept.
     */
    private List<CdtpAllTypeSearchSubItem> operationList(List<CdtpAllTypeSearch> list, boolean isList, int searchType) {
        List<CdtpAllTypeSearchSubItem> itemList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return null;
        }
        for (CdtpAllTypeSearch bean : list) {
            List<CdtpAllTypeSearchSubItem> items = bean.getrList();
            if (items == null || items.size() <= 0) {
                continue;
            }

            //在这里矫正头像
            for (CdtpAllTypeSearchSubItem subItem : items) {
                // Discussion avatars come from ChatUtils.getAvatar, whose first argument is true
                // when the user's own address equals the talker address.
                if (subItem.getObjData() != null && subItem.getObjData().getChatType() == MsgConstants.CHAT_DISCUSS_MSG) {
                    CdtpAllMiniElement allElement = subItem.getObjData();
                    ItemInfoBean infoBean = ChatUtils.getAvatar(TextUtils.equals(allElement.getMyTemail(), allElement.getTalkerTemail()), 0,
                            allElement.getMyTemail(), allElement.getTalkerTemail(), "", "");
                    if (infoBean != null) {
                        subItem.getObjData().setAvatar(infoBean.getAvatar());
                    }
                }
            }
            // A group search keeps group and group app chats and skips everything else, including
            // items without data.
            if (searchType == FTSDataType_Group) {
                for (CdtpAllTypeSearchSubItem item : items) {
                    if (item.getObjData() == null || (item.getObjData().getChatType() != MsgConstants.CHAT_GROUP_MSG &&
                            item.getObjData().getChatType() != MsgConstants.CHAT_GROUP_APP_MSG)) {
                        continue;
                    }
                    CdtpAllMiniElement groupElement = item.getObjData();
                    // The avatar target is the group address if set, else the talker address, else
                    // "".
                    String targetTemail = "";
                    if (!TextUtils.isEmpty(groupElement.getGroupTemail())) {
                        targetTemail = groupElement.getGroupTemail();
                    } else if (!TextUtils.isEmpty(groupElement.getTalkerTemail())) {
                        targetTemail = groupElement.getTalkerTemail();
                    }
                    groupElement.setAvatar(Avatar.getGroupAvatar(groupElement.getMyTemail(), targetTemail));
                    groupElement.setAvatarType(Avatar.getAvatarType(groupElement.getMyTemail(), targetTemail));
                    // The item type is set to the requested category so the fragment's click
                    // handling picks the group or discussion branch.
                    item.setType(searchType);
                    ContactTools.addSortSearchItem(itemList, item);
                }
            }

            // A discussion search keeps only discussion chats; the avatar set here replaces the
            // one from the first pass.
            if (searchType == FTSDataType_Discuss) {
                for (CdtpAllTypeSearchSubItem item : items) {
                    if (item.getObjData() == null || (item.getObjData().getChatType() != MsgConstants.CHAT_DISCUSS_MSG)) {
                        continue;
                    }
                    CdtpAllMiniElement element = item.getObjData();
                    String targetTemail = "";
                    if (!TextUtils.isEmpty(element.getGroupTemail())) {
                        targetTemail = element.getGroupTemail();
                    } else if (!TextUtils.isEmpty(element.getTalkerTemail())) {
                        targetTemail = element.getTalkerTemail();
                    }
                    element.setAvatar(Avatar.getGroupAvatar(element.getMyTemail(), targetTemail));
                    element.setAvatarType(Avatar.getAvatarType(element.getMyTemail(), targetTemail));
                    item.setType(searchType);
                    ContactTools.addSortSearchItem(itemList, item);
                }
            }


        }

        return itemList;
    }


}
