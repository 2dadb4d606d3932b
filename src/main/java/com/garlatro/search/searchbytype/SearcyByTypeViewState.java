/*
 * Runs the per-category search requested by the fragment and hands the list back through the
 * promise. The own temail list is required; without it the action is rejected with -1 under the
 * result code, which the fragment turns into the empty view. Exactly one branch matches the search
 * type; an unmatched type resolves with a null list, which the fragment also shows as empty.
 */
package com.garlatro.search.searchbytype;

import com.garlatro.search.searchallcategories.TmailSearchBaseViewState;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class SearcyByTypeViewState extends TmailSearchBaseViewState {

    @Action("SearchByTypeAction_of_type_search")
    public void singleChatSearch(LightBundle bundle, ActionPromise promise) {
        List<CdtpAllTypeSearchSubItem> searchResult = null;
        // Reused by the contact and app branches, each of which clears it before adding its own
        // filters.
        List<String> contactTypes = new ArrayList<>();

        List<String> myTemail = ContactManager.getInstance().getMyTemailList();  //所有的tmail列表
        if (myTemail == null || myTemail.size() == 0) {
            promise.reject("SearchByTypeAction_return_search_result", -1, "错误信息");
            return;
        }

        String searchKey = (String) bundle.getValue("SearchByTypeAction_search_key");
        int searchType = (Integer) bundle.getValue("SearchByTypeAction_search_type");

        if (searchType == FTSDataType_Session) {
            searchResult = operationList(NativeApiServices.SearchServer.jquerySessionRecords(myTemail, searchKey), FTSDataType_Session);
        }

        if (searchType == FTSDataType_Group) {
            //群聊 ,传入群名称,支持模糊搜索 (返回群模型列表)
            searchResult = operationList(NativeApiServices.SearchServer.jqueryGroupInfos(myTemail, searchKey), FTSDataType_Group);
        }

        if (searchType == FTSDataType_Contact) {

            //联系人
            contactTypes.clear();
            contactTypes.add(CONTACT_TYPE_CONTACT);
            searchResult = operationContactList(NativeApiServices.SearchServer.jqueryRelation2(myTemail, searchKey, FTSDataType_Contact, contactTypes, ""), FTSDataType_Contact);

            // Phone-number matches are appended after the relation matches, or become the whole
            // result if the relation search returned null.
            List<CdtpAllMiniElement> cdtpAllMiniElementList = ContactManager.getInstance().jSearchContactPhone(searchKey);
            if (cdtpAllMiniElementList != null && cdtpAllMiniElementList.size() > 0) {
                if (searchResult != null) {
                    searchResult.addAll(packagePhoneList(cdtpAllMiniElementList));
                } else {
                    searchResult = packagePhoneList(cdtpAllMiniElementList);
                }
            }
        }

        if (searchType == FTSDataType_File) {
            //文件
            searchResult = operationList(NativeApiServices.SearchServer.jqueryRelation(myTemail, searchKey, FTSDataType_File), FTSDataType_File);
        }

        if (searchType == FTSDataType_App) {
            //应用
            contactTypes.clear();
            contactTypes.add(CONTACT_TYPE_APP);
            contactTypes.add(CONTACT_TYPE_EMAIL);
            // The app search queries under the contact category with app and email filters, then
            // tags the results as app items so the fragment's tap handling opens them as app
            // chats.
            searchResult = operationContactList(NativeApiServices.SearchServer.jqueryRelation2(myTemail, searchKey, FTSDataType_Contact, contactTypes, ""), FTSDataType_App);
        }
        // The result is written into the request bundle, so the fragment reads it back by this key
        // alongside the original search key.
        bundle.putValue("SearchByTypeAction_search_result", searchResult);
        promise.resolve("SearchByTypeAction_return_search_result", bundle);
    }
}
