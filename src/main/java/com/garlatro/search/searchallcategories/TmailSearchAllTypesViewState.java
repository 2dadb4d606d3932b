/*
 * Runs an all-categories search for the keyword in the incoming bundle, covering contacts, phone
 * contacts, sessions, groups and files for all of the account's addresses. Hits are grouped by
 * each item's type and returned as a short ordered list plus the full grouping. The three ...OfMap
 * helpers convert raw results with base-class methods, merge them into the shared map and flag the
 * first item of each group. SortSearchData then builds totalList from the map in a fixed category
 * order, capping each group at three rows. Both collections are fields that are cleared at the
 * start of every search.
 */
package com.garlatro.search.searchallcategories;

import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearch;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpContactSearchBean;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmailSearchAllTypesViewState extends TmailSearchBaseViewState {
    /**
     * Results grouped by each item's getType(). Every list here holds at least one item, because a
     * key is only added together with its first item.
     */
    private Map<Integer,List<CdtpAllTypeSearchSubItem>> map=new HashMap<Integer, List<CdtpAllTypeSearchSubItem>>();
    /**
     * Flat list handed to the fragment, with up to three items per category in the order
     * SortSearchData fixes.
     */
    private List<CdtpAllTypeSearchSubItem> totalList=new ArrayList<CdtpAllTypeSearchSubItem>();

    @Action(value = "TmailSearchAllTypesAction_search_all_types_action")
    public void singleChatSearch(LightBundle inBundle, ActionPromise actionPromise) {
        // With no account addresses the action is rejected with code -1, which the fragment turns
        // into the empty view.
        List<String> temailList = ContactManager.getInstance().getMyTemailList();
        if (temailList == null || temailList.size() == 0) {
            actionPromise.reject("TmailSearchAllTypesAction_search_all_types_result", -1, "错误信息");
            return;
        }
        //清空关联数据
        if(map==null){
            map=new HashMap<Integer, List<CdtpAllTypeSearchSubItem>>();
        }
        map.clear();
        // The keyword is read from the same bundle that is later resolved, so it travels back to
        // the fragment under its original key.
        String keyword = (String) inBundle.getValue("TmailSearchAllTypesAction_search_key");
        //contact_type
        List<String>typeList=new ArrayList<>();
        //添加的联系类型(全文检索直接传参)
        typeList.add(CONTACT_TYPE_CONTACT);
        typeList.add(CONTACT_TYPE_APP);
        //邮件联系人
        typeList.add(CONTACT_TYPE_EMAIL);
        // One call covers contacts, app contacts and mail contacts. Results are grouped by each
        // item's own type, so this query may fill more than one category.
        List<CdtpContactSearchBean> listContact = NativeApiServices.SearchServer.jqueryRelation2(temailList, keyword, FTSDataType_Contact,typeList,"");
        operationContactListOfMap(listContact,FTSDataType_Contact);
        List<CdtpAllMiniElement> listPhoneContact=ContactManager.getInstance().jSearchContactPhone(keyword);
        packagePhoneListOfMap(listPhoneContact);
        List<CdtpAllTypeSearch> lstSession = NativeApiServices.SearchServer.jquerySessionRecords(temailList, keyword);
        operationListOfMap(lstSession,FTSDataType_Session);
        List<CdtpAllTypeSearch> lstGroupInfos = NativeApiServices.SearchServer.jqueryGroupInfos(temailList, keyword);
        operationListOfMap(lstGroupInfos,FTSDataType_Group);
        List<CdtpAllTypeSearch> lstFileRecorder = NativeApiServices.SearchServer.jqueryRelation(temailList, keyword, FTSDataType_File);
        operationListOfMap(lstFileRecorder,FTSDataType_File);
        //按照优先级分类排列。若某个分类条目过多，会进行分类跳转
        SortSearchData();
        inBundle.putValue("TmailSearchAllTypesAction_search_result_map", map);
        inBundle.putValue("TmailSearchAllTypesAction_search_result", totalList);
        actionPromise.resolve("TmailSearchAllTypesAction_search_all_types_result", inBundle);
    }

    /**
     * Merges on the item's type rather than on a fixed category. The item that creates a group is
     * flagged as first; later items are appended to that group.
     */
    private void packagePhoneListOfMap(List<CdtpAllMiniElement> list) {
        List<CdtpAllTypeSearchSubItem> adapterList = packagePhoneList(list);
        if(adapterList!=null&&adapterList.size()>0){
            for(CdtpAllTypeSearchSubItem item:adapterList){
                if(map.containsKey(item.getType())){
                    List<CdtpAllTypeSearchSubItem> tempList=map.get(item.getType());
                    tempList.add(item);
                    map.put(item.getType(),tempList);
                }else {
                    List<CdtpAllTypeSearchSubItem> tempList=new ArrayList<>();
                    item.setFirst(true);
                    tempList.add(item);
                    map.put(item.getType(),tempList);
                }
            }
        }
    }

    /**
     * Always converts with FTSDataType_Contact, whatever the type argument, then merges the same
     * way as packagePhoneListOfMap.
     */
    private void operationContactListOfMap(List<CdtpContactSearchBean> list,int type) {
        List<CdtpAllTypeSearchSubItem> adapterList = operationContactList(list,FTSDataType_Contact);
        if(adapterList!=null&&adapterList.size()>0){
            for(CdtpAllTypeSearchSubItem item:adapterList){
                if(map.containsKey(item.getType())){
                    List<CdtpAllTypeSearchSubItem> tempList=map.get(item.getType());
                    tempList.add(item);
                    map.put(item.getType(),tempList);
                }else {
                    List<CdtpAllTypeSearchSubItem> tempList=new ArrayList<>();
                    item.setFirst(true);
                    tempList.add(item);
                    map.put(item.getType(),tempList);
                }
            }
        }
    }

    /**
     * Converts with the given type, then merges the same way as packagePhoneListOfMap.
     */
    private void operationListOfMap(List<CdtpAllTypeSearch> list,int type) {
        List<CdtpAllTypeSearchSubItem> adapterList = operationList(list,type);
        if(adapterList!=null&&adapterList.size()>0){
          for(CdtpAllTypeSearchSubItem item:adapterList){
                if(map.containsKey(item.getType())){
                    List<CdtpAllTypeSearchSubItem> tempList=map.get(item.getType());
                    tempList.add(item);
                    map.put(item.getType(),tempList);
                }else {
                    List<CdtpAllTypeSearchSubItem> tempList=new ArrayList<>();
                    item.setFirst(true);
                    tempList.add(item);
                    map.put(item.getType(),tempList);
                }
          }
        }
    }

    /**
     * Rebuilds totalList in the fixed order contacts, groups, sessions, files, apps. Categories
     * missing from the map are skipped, and any other key in the map is left out of the list.
     */
    void SortSearchData(){
        if(totalList==null){
            totalList=new ArrayList<>();
        }
        totalList.clear();
        if(map.size()>0){
            if(map.containsKey(FTSDataType_Contact)){
               setTotalList(totalList,FTSDataType_Contact);
            }
            if(map.containsKey(FTSDataType_Group)){
                setTotalList(totalList,FTSDataType_Group);
            }
            if(map.containsKey(FTSDataType_Session)){
                setTotalList(totalList,FTSDataType_Session);
            }
            if(map.containsKey(FTSDataType_File)){
                setTotalList(totalList,FTSDataType_File);
            }
            if(map.containsKey(FTSDataType_App)){
                setTotalList(totalList,FTSDataType_App);
            }
        }
    }

    void setTotalList(List<CdtpAllTypeSearchSubItem> list,int type){
        List<CdtpAllTypeSearchSubItem> tempList=map.get(type);
        // Groups of one to three items are added whole. Larger groups are cut to their first three
        // and the first of those is flagged as having more; for example, five contacts give three
        // rows with the "more" mark on the first. setMore changes the shared item object, so the
        // map sees the flag too.
        if(tempList.size()>0&&tempList.size()<=3){
            list.addAll(tempList);
        }else {
            tempList=tempList.subList(0,3);
            tempList.get(0).setMore(true);
            list.addAll(tempList);
        }
    }
}
