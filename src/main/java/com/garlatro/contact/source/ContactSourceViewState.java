/*
 * Backs a contact picker: each action reads "A_" keys from a LightBundle, updates fields shared
 * across actions, and answers through the ActionPromise with "S_" keys. initData has to run first,
 * because it sets the selected mode, the gray or hidden list, the maximum count and the promise
 * tag that the later actions read. getSourceContact loads the contacts of each organization for
 * one temail, drops hidden and off-tenant entries, and collects the already-checked ones into
 * mSelectContactList. onItemClick toggles selection in multi mode, finishes at once in single
 * mode, or opens a vCard otherwise. setSelectResult hands the checked and unchecked lists to the
 * router promise found by tag.
 */
package com.garlatro.contact.source;

import android.app.Activity;
import android.text.TextUtils;

import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.contact.export.router.TmailModuleRouter;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.VPromise;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactSourceViewState extends AbstractViewState {
    /**
     * Organization name to its filtered contacts, filled by getSourceContact; a later call puts
     * over the same keys.
     */
    private Map<String, List<CdtpContact>> mContactMap = new HashMap<>();
    private List<String> mDeptList;
    private Activity mContext;
    /**
     * Temails from A_GRAY_SELECT_LIST: with mSelectedMode 0 they are shown gray and cannot be
     * toggled (isGraySelect), with mode 1 they are hidden from lists (isHideSelect).
     */
    private List<String> mSelectedList;
    private List<CdtpContact> mCheckList;
    private int mSelectMaxCount; //选中的最大人数
    /**
     * Starts as the checked count plus the gray count, so with 2 checked, 3 gray and a maximum of
     * 5, no further contact can be added.
     */
    private int mSelectCount = 0;
    private int mSelectedMode = 0;
    private String mPromiseTag;
    private List<CdtpContact> mSelectContactList = new ArrayList<>(); //已选择的联系人集合，用于展示选中视图
    /**
     * Contacts that were in mCheckList on entry and have been unchecked since; returned under
     * "uncheck".
     */
    private List<CdtpContact> mUnCheckList = new ArrayList<>(); //已经被取消勾选的列表
    private String mTemail;
    private TmailModuleRouter tmailRouter = new TmailModuleRouter();
    private int mSelectType = 0; //选择模式：1 为单选，2 为多选，其他为只查看详情

    @Action("ContactSourceActions_INIT_DATA")
    public void initData(LightBundle lightBundle, ActionPromise promise) {
        mContext = (Activity) lightBundle.getValue("A_ACTIVITY");
        mSelectedMode = (int) lightBundle.getValue("A_SELECTED_MODE");
        mCheckList = (List<CdtpContact>) lightBundle.getValue("A_CHECK_LIST");
        mSelectedList = (List<String>) lightBundle.getValue("A_GRAY_SELECT_LIST");
        mSelectMaxCount = (int) lightBundle.getValue("A_SELECT_MAX_COUNT");
        mPromiseTag = (String) lightBundle.getValue("A_PROMISE_TAG");
        // Both lists count toward the limit because gray contacts also occupy selection slots.
        mSelectCount = mCheckList == null ? 0 : mCheckList.size();
        mSelectCount += mSelectedList == null ? 0 : mSelectedList.size();
    }

    @Action("ContactSourceActions_GET_SOURCE_CONTACT")
    public void getSourceContact(LightBundle lightBundle, ActionPromise promise) {
        mTemail = (String) lightBundle.getValue("A_TEMAIL");
        mSelectType = (int) lightBundle.getValue("A_SELECT_TYPE");
        // Replaces the check list from initData; isPrevCheck reads this value afterwards.
        mCheckList = (List<CdtpContact>) lightBundle.getValue("A_CHECK_LIST");
        mDeptList = ContactManager.getInstance().getContactOrgs(mTemail);
        if (mDeptList != null && mDeptList.size() > 0) {
            for (String orgName : mDeptList) {
                List<CdtpContact> contactList = ContactManager.getInstance().getContactsByOrg(mTemail, orgName);
                // Hidden contacts are removed before matching, so a hidden contact can never enter
                // the selection.
                filterHideContact(contactList);
                filterCheckContact(mCheckList, contactList);
                mContactMap.put(orgName, contactList);
            }
            lightBundle.putValue("S_DEPT_LIST", mDeptList);
            lightBundle.putValue("S_CONTACT_MAP", mContactMap);
            lightBundle.putValue("S_SELECT_LIST", mSelectContactList);
            promise.resolve(lightBundle);
        } else {
            // A null or empty organization list rejects with SHOW_EMPTY_DATA instead of resolving.
            promise.reject("ContactSourceActions_SHOW_EMPTY_DATA", -1, "");
        }
    }

    private void buildDeptContact(List<CdtpContact> alcList) {
        if (mDeptList == null) {
            mDeptList = new ArrayList<>();
        }
        if (mContactMap == null) {
            mContactMap = new HashMap<>();
        }
        if (alcList != null && alcList.size() > 0) {
            for (CdtpContact alc : alcList) {
                if(isHideSelect(alc.getTemail())){
                    continue;
                }
                List<CdtpContact> dept = mContactMap.get(alc.getOrg());
                if (dept == null) {
                    List<CdtpContact> newContactList = new ArrayList<>();
                    newContactList.add(alc);
                    mContactMap.put(alc.getOrg(), newContactList);
                    mDeptList.add(alc.getOrg());
                } else {
                    dept.add(alc);
                }
            }
        }
        ContactTools.sortDeptList(mDeptList);
    }

    /**
     * 过滤掉需要隐藏的联系人、非本租户的联系人和 src 不为 1 的联系人
     */
    private void filterHideContact(List<CdtpContact> list) {
        // Removes entries from the given list in place; a null or empty list is left as is.
        if (list == null || list.size() <= 0) {
            return;
        }
        Iterator<CdtpContact> contactModelIterator = list.iterator();
        while (contactModelIterator.hasNext()) {
            CdtpContact temp = contactModelIterator.next();
            // The two empty branches fall through to the removal below; only a contact that is not
            // hidden, shares the tenant suffix and has src 1 reaches continue.
            if (isHideSelect(temp.getTemail())) {
                //当前需要去除掉的联系人
            } else if (!ContactTools.equalsTmailSuffix(temp.getMyTemail(), temp.getTemail()) || temp.getSrc() != 1) {
                //非本租户或 src 不为 1 的联系人
            } else {
                continue;
            }
            contactModelIterator.remove();
            list.remove(temp);
        }
    }

    /**
     * For each checked contact, adds the first organization contact with the same temail, so the
     * stored object is the organization's instance, not the checked one.
     */
    private void filterCheckContact(List<CdtpContact> checkContacts, List<CdtpContact> contactList) {
        if (checkContacts != null && checkContacts.size() > 0 && contactList != null && contactList.size() > 0) {
            for (CdtpContact checkContact : checkContacts) {
                for (CdtpContact contactModel : contactList) {
                    if (TextUtils.equals(checkContact.getTemail(), contactModel.getTemail())) {
                        mSelectContactList.add(contactModel);
                        break;
                    }
                }
            }
        }
    }

    public boolean isGraySelect(String tTmail) {
        // Gray marking applies only in mode 0; an empty temail is never gray.
        if (!TextUtils.isEmpty(tTmail) && mSelectedMode == 0 && mSelectedList != null && mSelectedList.size() > 0) {
            for (String tmail : mSelectedList) {
                if (TextUtils.equals(tmail, tTmail)) {
                    return true;
                }
            }
        }
        return false;
    }


    public boolean isHideSelect(String tTmail) {
        // Hiding applies only in mode 1, the counterpart of isGraySelect on the same list.
        if (mSelectedMode == 1 && mSelectedList != null && mSelectedList.size() > 0) {
            for (String tmail : mSelectedList) {
                if (TextUtils.equals(tmail, tTmail)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是之前已经选中的联系人
     */
    public boolean isPrevCheck(String tTmail) {
        if (!TextUtils.isEmpty(tTmail) && mCheckList != null && mCheckList.size() > 0) {
            for (CdtpContact contact : mCheckList) {
                if (TextUtils.equals(contact.getTemail(), tTmail)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Action("ContactSourceActions_ON_ITEM_CLICK")
    public void onItemClick(LightBundle lightBundle, ActionPromise promise) {
        CdtpContact contactModel = (CdtpContact) lightBundle.getValue("A_CONTACT");
        boolean isSearch = (Boolean) lightBundle.getValue("A_IS_SEARCH");
        if (contactModel == null) return;
        // Multi-select toggles by temail and resolves with the updated selection for the view to
        // redraw.
        if (mSelectType == 2) { //多选
            if (!isExistSelect(contactModel)) {
                // A gray contact that is not yet selected is ignored here but the promise still
                // resolves.
                if (!isGraySelect(contactModel.getTemail())) {
                    // A maximum of zero or less means no limit; with a maximum of 3 and a count of
                    // 3 the click rejects with SHOW_SELECT_MAX_COUNT and returns without
                    // resolving.
                    if (mSelectMaxCount <= 0 || mSelectCount < mSelectMaxCount) {
                        mSelectContactList.add(contactModel);
                        mSelectCount++;
                        // Selecting again cancels an earlier uncheck of the same temail.
                        Iterator<CdtpContact> unCheckIterator = mUnCheckList.iterator();
                        while (unCheckIterator.hasNext()) {
                            if (TextUtils.equals(unCheckIterator.next().getTemail(), contactModel.getTemail())) {
                                unCheckIterator.remove();
                            }
                        }
                    } else {
                        promise.reject("ContactSourceActions_SHOW_SELECT_MAX_COUNT", -1, "");
                        return;
                    }
                }
            } else {
                if (!isGraySelect(contactModel.getTemail())) { //不是置灰的
                    // getSelectContact finds the stored instance by temail, since the clicked
                    // object may be a different instance, for example one from a search result.
                    mSelectContactList.remove(getSelectContact(contactModel));
                    mSelectCount--;
                }
                // Only contacts that were checked on entry are recorded as unchecked; contains
                // compares with equals, not by temail.
                if (isPrevCheck(contactModel.getTemail()) && !mUnCheckList.contains(contactModel)){
                    mUnCheckList.add(contactModel);
                }
            }
            lightBundle.putValue("S_SELECT_LIST", mSelectContactList);
            lightBundle.putValue("S_IS_SEARCH", isSearch);
            promise.resolve(lightBundle);
        } else if (mSelectType == 1) { //单选
            // Single select adds the contact and reports the result at once.
            mSelectContactList.add(contactModel);
            setSelectResult(lightBundle,promise);
        }else { //查看详情
            // Any other select type only opens the vCard reader, with request code 101.
            OpenContactAssist.getInstance().openVcardReader(mContext,contactModel, 101);
        }
    }

    private boolean isExistSelect(CdtpContact cdtpContact) {
        if (mSelectContactList != null && mSelectContactList.size() > 0) {
            for (CdtpContact contact : mSelectContactList) {
                if (TextUtils.equals(contact.getTemail(), cdtpContact.getTemail())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the selected instance with the same temail, or the argument itself when none
     * matches.
     */
    private CdtpContact getSelectContact(CdtpContact cdtpContact) {
        if (mSelectContactList != null && mSelectContactList.size() > 0) {
            for (CdtpContact contact : mSelectContactList) {
                if (TextUtils.equals(contact.getTemail(), cdtpContact.getTemail())) {
                    return contact;
                }
            }
        }
        return cdtpContact;
    }

    @Action("ContactSourceActions_SEARCH_SOURCE_CONTACT")
    public void searchSourceContact(LightBundle lightBundle, ActionPromise promise) {
        String temail = (String) lightBundle.getValue("A_TEMAIL");
        String searchKey = (String) lightBundle.getValue("A_SEARCH");
        // An empty key resolves with a null result.
        if (TextUtils.isEmpty(searchKey)) {
            lightBundle.putValue("S_SEARCH_RESULT", null);
            promise.resolve(lightBundle);
        } else {
            List<CdtpContact> searchResult = ContactManager.getInstance().searchContact(temail, searchKey);
            // Search results get the same hide and tenant filtering as organization lists, but are
            // not matched against the check list.
            filterHideContact(searchResult);
            lightBundle.putValue("S_SEARCH_RESULT", searchResult);
            lightBundle.putValue("S_SEARCH", searchKey);
            promise.resolve(lightBundle);
        }
    }

    @Action("ContactSourceActions_SET_UNCHECK_CONTACT")
    public void setUnCheckContact(LightBundle lightBundle, ActionPromise promise){
        List<CdtpContact> unCheckContacts = (List<CdtpContact>) lightBundle.getValue("A_UNCHECK_LIST");
        if (mUnCheckList != null){
            // Appends without removing duplicates.
            mUnCheckList.addAll(unCheckContacts);
        }
    }

    @Action("ContactSourceActions_SET_SELECT_RESULT")
    public void setSelectResult(LightBundle lightBundle, ActionPromise promise){
        // Without a tag or a registered promise nothing is reported; this action's own promise is
        // never resolved.
        if (!TextUtils.isEmpty(mPromiseTag)) {
            VPromise p = AndroidRouter.findPromiseByTag(mPromiseTag);
            if (p != null) {
                Map<String , Object> mapResult = new HashMap<>();
                mapResult.put("check",mSelectContactList);
                mapResult.put("uncheck",mUnCheckList);
                p.resolve(mapResult);
            }
        }
    }
}
