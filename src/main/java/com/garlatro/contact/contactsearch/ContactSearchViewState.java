/*
 * Runs a contact search for the "A_SEARCH_KEY" string across the user's own mail accounts and
 * returns the hits grouped by kind. searchData drives the steps in order: it queries contacts,
 * local phone entries and group info, and folds each result into the shared map, keyed by kind.
 * SortSearchData then flattens the map into totalList, keeping at most three hits per kind.
 * syncAvatarAndType then refreshes avatars on those hits, and both collections go back in the
 * bundle. The map and totalList fields are reused on every call, which is why searchData is
 * synchronized.
 */
package com.garlatro.contact.contactsearch;

import android.text.TextUtils;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSearchViewState extends AbstractViewState {

    /**
     * The kind codes are 4 (group), 8 (discuss) and 16 (contact). They serve as the keys of map
     * and as the type of each sub item, and they are used as switch labels in syncAvatarAndType.
     */
    private final int FTSDataType_Group = 1 << 2;
    private final int FTSDataType_Discuss = 1 << 3;
    private final int FTSDataType_Contact = 1 << 4;

    /**
     * Holds the hits of one search, one list per kind code. The first item inserted into each list
     * is flagged with setFirst(true).
     */
    private Map<Integer, List<CdtpAllTypeSearchSubItem>> map = new HashMap<>();
    /**
     * Flat list built from map in the order contact, group, discuss, with at most three items per
     * kind.
     */
    private List<CdtpAllTypeSearchSubItem> totalList = new ArrayList<>();

    @Action("ContactSearchAction_SEARCH_DATA")
    public synchronized void searchData(final LightBundle bundle, ActionPromise promise) {
        List<String> myTemailList = ContactManager.getInstance().getMyTemailList();
        String search_key = (String) bundle.getValue("A_SEARCH_KEY");

        // The search is rejected with code -1 when there is no account to search from or the key
        // is empty. In that case map and totalList keep the previous search's contents.
        if (myTemailList == null || myTemailList.size() == 0 || TextUtils.isEmpty(search_key)) {
            promise.reject("ContactSearchAction_SEARCH_RESULT", -1, "");
            return;
        }

        if(map == null){
            map = new HashMap<>();
        }

        // The map is emptied so that hits from the previous search do not mix with this one.
        map.clear();

        // These codes are the element types 1 and 4, which operationContactList files under the
        // contact kind.
        List<String> sub_types = new ArrayList<>();
        sub_types.add("1");
        sub_types.add("4");

        List<CdtpContactSearchBean> contactSearchBeans = NativeApiServices.SearchServer.jqueryRelation2(myTemailList, search_key, FTSDataType_Contact, sub_types, "");

        operationContactList(contactSearchBeans, FTSDataType_Contact);

        //添加本地通讯录中名字匹配的移动电话
        List<CdtpAllMiniElement> listPhone = ContactManager.getInstance().jSearchContactPhone(search_key);
        // Phone matches are merged into the contact list after the relation results, so they are
        // never flagged as first unless no relation hit exists.
        packagePhoneList(listPhone);

        // One group-info result is scanned twice: once keeping group chats, once keeping discuss
        // chats.
        List<CdtpAllTypeSearch> searchBeans = NativeApiServices.SearchServer.jqueryGroupInfos(myTemailList, search_key);

        operationList(searchBeans, FTSDataType_Group);

        operationList(searchBeans, FTSDataType_Discuss);

        // This must run after every fill step, and syncAvatarAndType must run after it, because
        // the avatar pass walks only totalList.
        SortSearchData();
        syncAvatarAndType();


        bundle.putValue("S_SEARCH_KEY", search_key);

        // The bundle holds the same map and list objects as the fields, so the next search clears
        // what the caller received here.
        bundle.putValue("S_RESULT_MAP", map);
        bundle.putValue("S_RESULT_LIST", totalList);
        promise.resolve("ContactSearchAction_SEARCH_RESULT", bundle);
    }

    /**
     * 对搜索返回的结果集进行封装，生成集合
     */
    private void operationContactList(List<CdtpContactSearchBean> beans, int type) {
        // Null or empty input leaves the map unchanged. Every element in every sub-type map
        // becomes one sub item.
        if (beans == null || beans.size() == 0) return;
        List<CdtpAllTypeSearchSubItem> tempList = new ArrayList<>();
        for (CdtpContactSearchBean bean : beans) {
            List<CdtpContactSearchBean.SubTypeMapBean> maps = bean.getSubTypeMap();
            if (maps == null || maps.size() == 0) continue;

            for (CdtpContactSearchBean.SubTypeMapBean mapBean : maps) {
                List<CdtpAllMiniElement> listData = mapBean.getRList();
                if (listData != null && listData.size() > 0) {
                    for(CdtpAllMiniElement element : listData) {
                        CdtpAllTypeSearchSubItem subItem = new CdtpAllTypeSearchSubItem();
                        // Types 1 and 4 both map to the contact kind. Any other type leaves the
                        // sub item's type unset before it is keyed into the map.
                        if(element.getType() == 1){
                            subItem.setType(FTSDataType_Contact);
                        }else if (element.getType() == 4) {
                            subItem.setType(FTSDataType_Contact);
                        }

                        element.setAvatarType(Avatar.getAvatarType(element.getMyTemail(), element.getTemail() ));
                        subItem.setObjData(element);
                        ContactTools.addSortSearchItem(tempList, subItem);
                    }
                }
            }
        }

        // Items are filed by their type. The first item to open a kind's list gets the first flag;
        // later items are appended to the existing list.
        if (tempList.size() > 0) {
            for (CdtpAllTypeSearchSubItem item : tempList) {
                if (!map.containsKey(item.getType())) {
                    List<CdtpAllTypeSearchSubItem> list = new ArrayList<>();
                    item.setFirst(true);
                    ContactTools.addSortSearchItem(list, item);
                    map.put(item.getType(), list);
                } else {
                    List<CdtpAllTypeSearchSubItem> list = map.get(item.getType());
                    ContactTools.addSortSearchItem(list, item);
                    map.put(item.getType(), list);
                }
            }

        }
    }

    /**
     * 将本地联系人中的移动电话加入到搜索结果中
     */
    private void packagePhoneList(List<CdtpAllMiniElement> list){
        // Each phone match is tagged as a phone contact and filed under the contact kind, using
        // the same first-flag rule as the other fill steps.
        if(list == null || list.size() == 0) return;
        List<CdtpAllTypeSearchSubItem> tempList = new ArrayList<>();
        if(list != null && list.size() > 0){
            for(int k = 0; k < list.size(); k++){
                CdtpAllMiniElement element = list.get(k);
                CdtpAllTypeSearchSubItem subItem = new CdtpAllTypeSearchSubItem();
                // 标签移动电话
                element.setPhoneContact(true);
                subItem.setType(FTSDataType_Contact);
                subItem.setObjData(element);
                ContactTools.addSortSearchItem(tempList, subItem);
            }
            if (tempList.size() > 0) {
                for (CdtpAllTypeSearchSubItem item : tempList) {
                    if (!map.containsKey(item.getType())) {
                        List<CdtpAllTypeSearchSubItem> listSub = new ArrayList<>();
                        item.setFirst(true);
                        ContactTools.addSortSearchItem(listSub, item);
                        map.put(item.getType(), listSub);
                    } else {
                        List<CdtpAllTypeSearchSubItem> listSub = map.get(item.getType());
                        ContactTools.addSortSearchItem(listSub, item);
                        map.put(item.getType(), listSub);
                    }
                }

            }
        }
    }

    /**
     * 处理搜索出的群组、讨论组
     */
    private void operationList(List<CdtpAllTypeSearch> searchBeans, int type) {
        // This runs once per kind code. Only items whose chat type matches the requested kind are
        // kept and retagged with that code.
        if (searchBeans == null || searchBeans.size() == 0) return;
        List<CdtpAllTypeSearchSubItem> processList = new ArrayList<>();
        for (CdtpAllTypeSearch searchBean : searchBeans) {
            List<CdtpAllTypeSearchSubItem> subList = searchBean.getrList();
            if (subList != null && subList.size() > 0) {
                for (CdtpAllTypeSearchSubItem item : subList) {
                    // Discuss chats get an avatar from ChatUtils on both passes, before the kind
                    // filter is applied. The first argument is true when the account and the
                    // talker are the same address.
                    if(item.getObjData() != null && item.getObjData().getChatType() == MsgConstants.CHAT_DISCUSS_MSG){
                        CdtpAllMiniElement objData = item.getObjData();
                        ItemInfoBean bean = ChatUtils.getAvatar(TextUtils.equals(objData.getMyTemail(), objData.getTalkerTemail()), 0, objData.getMyTemail(), objData.getTalkerTemail(), "", "");
                        if(bean != null) {
                            objData.setAvatar(bean.getAvatar());
                        }
                    }
                    // The group pass accepts plain group chats and group app chats.
                    if (type == FTSDataType_Group && item.getObjData() != null && (item.getObjData().getChatType() == MsgConstants.CHAT_GROUP_MSG || item.getObjData().getChatType() == MsgConstants.CHAT_GROUP_APP_MSG || item.getObjData().getChatType() == MsgConstants.CHAT_GROUP_MSG)) {
                        CdtpAllMiniElement objData = item.getObjData();
                        // The avatar key is the group address if present, else the talker address,
                        // else an empty string.
                        String strTemails = "";
                        if (!TextUtils.isEmpty(objData.getGroupTemail())){
                            strTemails = objData.getGroupTemail();
                        }else if(!TextUtils.isEmpty(objData.getTalkerTemail())){
                            strTemails = objData.getTalkerTemail();
                        }
                        objData.setAvatar(Avatar.getGroupAvatar(objData.getMyTemail(), strTemails));
                        objData.setAvatarType(Avatar.getAvatarType(objData.getMyTemail(), strTemails));
                        item.setType(type);
                        ContactTools.addSortSearchItem(processList, item);
                    } else if (type == FTSDataType_Discuss && item.getObjData() != null && item.getObjData().getChatType() == MsgConstants.CHAT_DISCUSS_MSG) {
                        CdtpAllMiniElement objData = item.getObjData();
                        String strTemails = "";
                        if (!TextUtils.isEmpty(objData.getGroupTemail())){
                            strTemails = objData.getGroupTemail();
                        }else if(!TextUtils.isEmpty(objData.getTalkerTemail())){
                            strTemails = objData.getTalkerTemail();
                        }
                        objData.setAvatar(Avatar.getGroupAvatar(objData.getMyTemail(), strTemails));
                        objData.setAvatarType(Avatar.getAvatarType(objData.getMyTemail(), strTemails));
                        item.setType(type);
                        ContactTools.addSortSearchItem(processList, item);
                    }
                }
            }
        }

        if (processList.size() > 0) {
            for (CdtpAllTypeSearchSubItem item : processList) {
                if (!map.containsKey(item.getType())) {
                    List<CdtpAllTypeSearchSubItem> tempList = new ArrayList<>();
                    item.setFirst(true);
                    ContactTools.addSortSearchItem(tempList, item);
                    map.put(item.getType(), tempList);
                } else {
                    List<CdtpAllTypeSearchSubItem> tempList = map.get(item.getType());
                    ContactTools.addSortSearchItem(tempList, item);
                    map.put(item.getType(), tempList);
                }
            }
        }
    }

    /**
     * Rebuilds totalList from map in a fixed order: contacts first, then groups, then discuss
     * groups. Kinds with no entry are skipped.
     */
    void SortSearchData() {
        if (totalList == null) {
            totalList = new ArrayList<>();
        }

        totalList.clear();

        if (map.size() > 0) {
            if (map.containsKey(FTSDataType_Contact)) {
                setTotalList(totalList, FTSDataType_Contact);
            }
            if (map.containsKey(FTSDataType_Group)) {
                setTotalList(totalList, FTSDataType_Group);
            }
            if (map.containsKey(FTSDataType_Discuss)) {
                setTotalList(totalList, FTSDataType_Discuss);
            }

        }
    }

    /**
     * Copies up to three items of one kind into totalList.
     */
    void setTotalList(List<CdtpAllTypeSearchSubItem> totalList, int type) {
        List<CdtpAllTypeSearchSubItem> processList = map.get(type);
        // At most three items per type; the first of a truncated group is flagged as having more
        if (processList.size() > 0 && processList.size() <= 3) {
            totalList.addAll(processList);
        } else {
            // subList returns a view of the list in map, so the more flag is also set on the item
            // that map holds.
            processList = processList.subList(0, 3);
            processList.get(0).setMore(true);
            totalList.addAll(processList);
        }
    }

    /**
     * Recomputes avatars only for items in totalList. Contacts use the single-talker avatar.
     * Groups and discuss groups use the group avatar, replacing any avatar set earlier in
     * operationList.
     */
    void syncAvatarAndType() {
        if (totalList != null && totalList.size() > 0) {
            for (CdtpAllTypeSearchSubItem item : totalList) {
                CdtpAllMiniElement element = item.getObjData();
                if (element != null) {
                    int type = item.getType();
                    // The kind fields are final ints set from constant expressions, so Java
                    // accepts them as case labels.
                    switch (type) {
                        case FTSDataType_Contact:
                            element.setAvatar(Avatar.getSingleTalkerAvatar(element.getMyTemail(), element.getTemail()));
                            element.setAvatarType(Avatar.getAvatarType(element.getMyTemail(), element.getTemail()));
                            break;
                        case FTSDataType_Group:
                        case FTSDataType_Discuss:
                            String strTemails = "";
                            if (!TextUtils.isEmpty(element.getGroupTemail())){
                                strTemails = element.getGroupTemail();
                            }else if(!TextUtils.isEmpty(element.getTalkerTemail())){
                                strTemails = element.getTalkerTemail();
                            }
                            element.setAvatar(Avatar.getGroupAvatar(element.getMyTemail(), strTemails));
                            element.setAvatarType(Avatar.getAvatarType(element.getMyTemail(), strTemails));
                            break;
                        default:
                            break;
                    }
                }

            }
        }
    }


}
