/*
 * Handles the mail-group actions: each @Action method reads its inputs from the payload, works on
 * the contact list and resolves the promise with the same payload carrying the results. The
 * loading handlers filter, refresh avatars, sort and then mark the checked groups. The checked
 * groups live in mCheckGroupList, which the check handlers update and each loading or check result
 * returns as S_CHECK_GROUP_LIST. The search and open-URL handlers leave that list alone.
 */
package com.garlatro.contact.mailgroup;

import android.app.Activity;
import android.text.TextUtils;

import com.garlatro.contact.base.utils.ContactHelper;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.contact.base.utils.ConvertContactUtils;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailGroupViewState extends AbstractViewState {

    /**
     * Checked groups; filterCheckGroup rebuilds it on each load, and the SET_CHECK handlers edit
     * it afterwards.
     */
    private List<CdtpContact> mCheckGroupList = new ArrayList<>();

    @Action(MailGroupAction.GET_MAIL_GROUP_LIST)
    public void getMailGroupList(LightBundle payload, final ActionPromise promise){
        String myTemail = (String) payload.getValue(MailGroupAction.Keys.A_MY_TEMAIL);
        List<CdtpContact> checkList = (List<CdtpContact>) payload.getValue(MailGroupAction.Keys.A_CHECK_LIST);
        // The cast to int unboxes, so A_SELECT_TYPE must be present; the factory always puts it.
        int type = (int) payload.getValue(MailGroupAction.Keys.A_SELECT_TYPE);

        List<String> temails = new ArrayList<>();
        // An empty own address means the groups of every account from TmailInitManager are loaded,
        // not just one.
        if (TextUtils.isEmpty(myTemail)){
            TmailInitManager module = new TmailInitManager();
            temails.addAll(module.getTemails());
        } else {
            temails.add(myTemail);
        }

        List<CdtpContact> mailGroupList = ContactManager.getInstance().getMailGroupList(temails);
        // Only a nonzero select type passes the list through filterRevokeGroup; type 0 keeps the
        // list as loaded.
        if (type != 0){
            ContactHelper.getInstance().filterRevokeGroup(mailGroupList);
        }

        if (mailGroupList != null && mailGroupList.size() > 0){
            for (CdtpContact contact : mailGroupList) {
                ContactHelper.getInstance().syncContactAvatar(contact);
            }
        }

        // filterCheckGroup then sets the checked flag on the loaded contacts themselves, so the
        // list in S_MAIL_GROUP_LIST already shows the preselection.
        ContactTools.sortContactList(mailGroupList);
        filterCheckGroup(checkList, mailGroupList);
        payload.putValue(MailGroupAction.Keys.S_CHECK_GROUP_LIST, mCheckGroupList);
        payload.putValue(MailGroupAction.Keys.S_MAIL_GROUP_LIST, mailGroupList);
        promise.resolve(payload);
    }

    @Action(MailGroupAction.SYNC_MAIL_GROUP_LIST)
    public void syncMailGroupList(LightBundle payload, final ActionPromise promise){
        String myTemail = (String) payload.getValue(MailGroupAction.Keys.A_MY_TEMAIL);
        List<CdtpContact> checkList = (List<CdtpContact>) payload.getValue(MailGroupAction.Keys.A_CHECK_LIST);
        int type = (int) payload.getValue(MailGroupAction.Keys.A_SELECT_TYPE);
        List<CdtpContact> contactList = (List<CdtpContact>) payload.getValue(MailGroupAction.Keys.A_GROUP_LIST);

        List<String> temails = new ArrayList<>();
        if (TextUtils.isEmpty(myTemail)){
            TmailInitManager module = new TmailInitManager();
            temails.addAll(module.getTemails());
        } else {
            temails.add(myTemail);
        }

        // Unlike getMailGroupList, nothing is loaded: the caller's list is processed and returned
        // instead of a fresh load.
        if (type != 0){
            ContactHelper.getInstance().filterRevokeGroup(contactList);
        }

        if (contactList != null && contactList.size() > 0){
            for (CdtpContact contact : contactList) {
                ContactHelper.getInstance().syncContactAvatar(contact);
            }
        }

        ContactTools.sortContactList(contactList);
        filterCheckGroup(checkList, contactList);
        payload.putValue(MailGroupAction.Keys.S_CHECK_GROUP_LIST, mCheckGroupList);
        payload.putValue(MailGroupAction.Keys.S_MAIL_GROUP_LIST, contactList);
        // Resolved under GET_MAIL_GROUP_LIST rather than its own type, so the result is delivered
        // as if it were a fresh load.
        promise.resolve(MailGroupAction.GET_MAIL_GROUP_LIST, payload);
    }

    @Action(MailGroupAction.SET_CHECK_MAIL_GROUP)
    public void setCheckMailGroup(LightBundle payload, final ActionPromise promise){
        CdtpContact checkBean = (CdtpContact) payload.getValue(MailGroupAction.Keys.A_CHECK_BEAN);
        // checkBean must be non-null. A checked bean is appended and an unchecked one is removed
        // by equals, so removal depends on how CdtpContact compares.
        if (mCheckGroupList != null && !TextUtils.isEmpty(checkBean.getTemail())){
            if (checkBean.isChecked()){
                mCheckGroupList.add(checkBean);
            } else {
                mCheckGroupList.remove(checkBean);
            }
        }
        payload.putValue(MailGroupAction.Keys.S_CHECK_GROUP_LIST, mCheckGroupList);
        promise.resolve(payload);
    }

    @Action(MailGroupAction.SET_CHECK_GROUP_LIST)
    public void setCheckGroupList(LightBundle payload, final ActionPromise promise){
        List<CdtpContact> checkList = (List<CdtpContact>) payload.getValue(MailGroupAction.Keys.A_CHECK_LIST);

        // Replaces the whole checked list with the caller's list; checkList must not be null for
        // addAll.
        if (mCheckGroupList != null){
            mCheckGroupList.clear();
            mCheckGroupList.addAll(checkList);
        }
        payload.putValue(MailGroupAction.Keys.S_CHECK_GROUP_LIST, mCheckGroupList);
        promise.resolve(payload);
    }

    @Action(MailGroupAction.SEARCH_MAIL_GROUP)
    public void searchMailGroup(LightBundle payload, final ActionPromise promise) {
        List<CdtpContact> contactList = (List<CdtpContact>) payload.getValue(MailGroupAction.Keys.A_GROUP_LIST);
        String search = (String) payload.getValue(MailGroupAction.Keys.A_SEARCH);

        List<CdtpContact> result = new ArrayList<>();
        // An empty query gives an empty result, not the full list. A contact matches when its
        // name, its pinyin or the name part ContactTools takes from its address contains the
        // query, checked in that order with a case-sensitive contains, and it is added once.
        // Example: query "li" misses the name "Li Wei" but matches the pinyin "liwei".
        if (!TextUtils.isEmpty(search)) {
            if (contactList != null && contactList.size() > 0) {
                for (CdtpContact contact : contactList) {
                    if (contact.getName() != null && contact.getName().contains(search)) {
                        result.add(contact);
                    } else if (contact.getNamePinyin() != null && contact.getNamePinyin().contains(search)) {
                        result.add(contact);
                    } else if (contact.getTemail() != null && ContactTools.getTemailName(contact.getTemail()).contains(search)) {
                        result.add(contact);
                    }
                }
            }
        }

        payload.putValue(MailGroupAction.Keys.S_SEARCH_RESULT, result);
        payload.putValue(MailGroupAction.Keys.S_SEARCH, search);
        promise.resolve(payload);

    }

    /**
     * Clears mCheckGroupList, then for each entry of checkList takes the first contact with the
     * same address, sets its checked flag and stores that contact, not the check bean. Example:
     * checkList addresses [c, x] against contacts [a, b, c] give [c], and x is dropped. If either
     * list is null or empty, the result is empty.
     */
    private void filterCheckGroup(List<CdtpContact> checkList, List<CdtpContact> contactList){
        mCheckGroupList.clear();
        if (checkList != null && checkList.size() > 0 && contactList != null
                && contactList.size() > 0){
            for (CdtpContact checkBean : checkList) {
                for (CdtpContact contact : contactList) {
                    if (TextUtils.equals(checkBean.getTemail(), contact.getTemail())){
                        contact.setChecked(true);
                        mCheckGroupList.add(contact);
                        break;
                    }
                }
            }
        }
    }

    @Action(MailGroupAction.OPEN_OPERATE_URL)
    public void openOperateUrl(LightBundle payload, final ActionPromise promise) {
        Activity activity = (Activity) payload.getValue(MailGroupAction.Keys.A_ACTIVITY);
        String operateUrl = (String) payload.getValue(MailGroupAction.Keys.A_OPERATE_URL);
        CdtpContact mailGroup = (CdtpContact) payload.getValue(MailGroupAction.Keys.A_MAIL_GROUP);
        String myTemail = (String) payload.getValue(MailGroupAction.Keys.A_MY_TEMAIL);
        Object extraData = payload.getValue(MailGroupAction.Keys.A_EXTRA_DATA);

        // With an empty URL the method returns without resolving or rejecting the promise.
        if(!TextUtils.isEmpty(operateUrl)){
            List selectList = new ArrayList<>();
            // The route receives the single group as a one-element list converted by
            // ConvertContactUtils.
            selectList.add(ConvertContactUtils.convertContact2TmailDetail(mailGroup));
            Map<String, Object> params = new HashMap<>();
            params.put("activity", activity);
            params.put("myTmail", myTemail);
            params.put("selectContact", selectList);
            params.put("extraData", extraData);
            AndroidRouter.open(operateUrl, params).call(new Resolve() {
                @Override
                public void call(Object value) {
                    promise.resolve(payload);
                }
            }, new Reject() {
                @Override
                public void call(Exception e) {
                    // A routing failure rejects with code -1 and the exception's message; success
                    // resolves with the unchanged input payload.
                    promise.reject(MailGroupAction.OPEN_OPERATE_URL, -1, e.getMessage());
                }
            });
        }
    }

}
