/*
 * Serves the contact picker screen: each action reads its payload, filters contacts against the
 * current selection parameter and settles the given promise with the results. setSelectParam
 * stores the parameter and the user's own addresses. getContactList builds the friend list from
 * them, and getMobileContact later merges phone contacts into its display copy.
 * parseCustomViewData collects extra views from router URLs stored in shared preferences and sets
 * mHasWebSource, which decides whether searchContact also queries the server. Several actions and
 * background tasks share the lists, so the friend and own-address lists are written under a lock
 * on this object, and the search task copies them under that lock.
 */
package com.garlatro.contact.chatcontact;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.contact.base.utils.ContactHelper;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.contact.base.utils.ConvertContactUtils;
import com.garlatro.contact.base.utils.PinyinUtils;
import com.garlatro.contact.bean.ContactWebSource;
import com.garlatro.contact.bean.ExtraCustomParam;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.contact.export.contactexport.TContactApplicationInit;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.contact.export.router.TmailModuleRouter;
import com.garlatro.contact.newfriend.NewFriendModel;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpAllTypeSearch;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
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
import java.util.concurrent.CountDownLatch;

public class ChatContactViewState extends AbstractViewState {

    private static final String  TAG                     = ChatContactViewState.class.getSimpleName();
    /**
     * Keys into the "registerUrl" map read from shared preferences; each key's value is a router
     * URL for one kind of extra source.
     */
    private static final String  REG_SELECT_SOURCE       = "1";
    private static final String  REG_GET_MOBILE_CONTACT  = "2";
    private static final String  REG_SELECT_GROUP        = "4";
    private static final String  REG_SELECT_COLLABORATION = "5";
    private static final String  REG_GET_MAIL_GROUP      = "6";
    /**
     * Friends after filtering and sorting, written by getContactList or added by addNewContact;
     * writes hold the lock on this object so the search task can copy it safely.
     */
    private              List<CdtpContact> mFriendTmailList   = new ArrayList<>();
    /**
     * Phone contacts that have a tmail, converted from the router result; a non-empty result
     * replaces the whole list, so it holds only the latest fetch.
     */
    private              List<CdtpContact> mMobileTmailList   = new ArrayList<>();
    /**
     * A separate copy of the friend list, so merging phone contacts into it leaves
     * mFriendTmailList holding friends only.
     */
    private              List<CdtpContact> mContactList       = new ArrayList<>();//页面显示数据
    private              SelectContactParam mSelectParam;
    /**
     * The user's own addresses, used to look up friends, web members and groups; it is appended
     * to, replaced from the router or replaced from a payload, depending on the action.
     */
    private              List<String>      mMyTemailList      = new ArrayList<>();
    private              int               mSelectType        = 0;
    /**
     * Becomes true once checkWebSource finds a source with a sign key, and stays true for this
     * object's lifetime, as cleanUp clears only mSelectParam.
     */
    private              boolean           mHasWebSource      = false;

    /**
     * A null parameter leaves all state as it was. With the user's own tmail set, that address is
     * added only if absent, so repeated calls keep one copy; with none set, the list is replaced
     * by the router's full list. The promise is not settled here.
     */
    @Action("ChatContactActions_SET_SELECT_PARAM")
    public void setSelectParam(LightBundle payload, ActionPromise promise) {
        mSelectParam = payload.getValue("A_SELECT_PARAM");
        if (mSelectParam != null) {
            mSelectType = mSelectParam.getSelectType();
            if (!TextUtils.isEmpty(mSelectParam.getMyTmail())) {
                // Locked because the search task copies this list under the same lock.
                synchronized (this) {
                    if (!mMyTemailList.contains(mSelectParam.getMyTmail())) {
                        mMyTemailList.add(mSelectParam.getMyTmail());
                    }
                }
            } else {
                TmailModuleRouter tmailModuleRouter = new TmailModuleRouter();
                mMyTemailList = tmailModuleRouter.getMyTemailList();
            }
        }
    }

    /**
     * True only in selected mode 1 when the address is already in the selected list, which hides
     * chosen contacts from every result. With mode 1 and list ["a","b"], "b" gives true; in any
     * other mode every address gives false.
     */
    private boolean isHideContact(String tmail) {
        if (mSelectParam != null && mSelectParam.getSelectedMode() == 1) {
            List<String> temailList = (List<String>) mSelectParam.getSelectedList();
            if (temailList != null && temailList.size() > 0) {
                for (String temail : temailList) {
                    if (TextUtils.equals(temail, tmail)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the parameter's own list object when its first element is a CdtpContact, so callers
     * that add to it also grow the parameter's list; otherwise a fresh empty list.
     */
    private List<CdtpContact> getSelectContactList() {
        if (mSelectParam != null && mSelectParam.getContactList() instanceof List) {
            List<CdtpContact> list = mSelectParam.getContactList();
            if (list != null && list.size() > 0 && list.get(0) instanceof CdtpContact) {
                return list;
            }
        }
        return new ArrayList<>();
    }

    /**
     * 初始化联系人模块
     */
    @Action("ChatContactActions_INIT_CONTACT")
    public void initContact(LightBundle payload, ActionPromise promise) {
        // Resolves with the action name and the payload unchanged once init returns.
        Application application = IMContextUtils.getApplication();
        new TContactApplicationInit().initContact(application);
        promise.resolve("ChatContactActions_INIT_CONTACT", payload);
    }

    /**
     * Applies the same blacklist, hidden and show filters as getContactList to one pushed contact
     * before adding it to the friend list; the promise is not settled here.
     */
    @Action("ChatContactActions_ADD_NEW_CONTACT")
    public void addNewContact(LightBundle payload, ActionPromise promise) {
        CdtpContact contact = payload.getValue("A_NEW_CONTACT");
        boolean isBlack = contact.getBlackStatus();
        if (!isBlack && !isHideContact(contact.getTemail())) {
            // Pinyin is computed from the display name only when missing, so a value already set
            // is kept.
            if (TextUtils.isEmpty(contact.getNamePinyin())) {
                contact.setNamePinyin(PinyinUtils.getIntance().getPinyin(contact.getName()));
            }
            boolean isShow = ContactHelper.getInstance().isShowContact(mSelectParam, contact);
            if (isShow) {
                synchronized (this) {
                    // Added under the lock so a search copy never sees the list mid-change.
                    ContactTools.addSingleContact(mFriendTmailList, contact);
                }
                ContactHelper.getInstance().syncContactAvatar(contact);
            }
        }
    }

    /**
     * 获取好友列表
     */
    @Action("ChatContactActions_GET_CONTACT_LIST")
    public void getContactList(LightBundle payload, ActionPromise promise) {
        // The payload's address list replaces any set earlier, and the loop below reads it to
        // choose which accounts' friends to load.
        synchronized (this) {
            mMyTemailList = payload.getValue("A_MY_TMAIL_LIST");
        }
        // Starts from the preselected contacts, so friends are added onto them and both sort
        // together.
        List<CdtpContact> list = getSelectContactList();
        // With no parameter every section is shown; the same rule recurs in the search.
        boolean isShowContact = mSelectParam == null || mSelectParam.isShowContact();
        if (isShowContact) {
            for (String myTemail : mMyTemailList) {
                List<CdtpContact> contactList = ContactManager.getInstance().getContactList(myTemail, false);
                if (contactList != null && contactList.size() > 0) {
                    for (CdtpContact contact : contactList) {
                        boolean isBlack = contact.getBlackStatus();
                        if (!isBlack && !isHideContact(contact.getTemail())) {
                            if (TextUtils.isEmpty(contact.getNamePinyin())) {
                                contact.setNamePinyin(PinyinUtils.getIntance().getPinyin(contact.getName()));
                            }
                            boolean isShow = ContactHelper.getInstance().isShowContact(mSelectParam, contact);
                            // Contacts of type 5 are left out of this list.
                            if (isShow && contact.getType() != 5) {
                                ContactTools.addSingleContact(list, contact);
                                ContactHelper.getInstance().syncContactAvatar(contact);
                            }
                        }
                    }
                }
            }
        }
        // Sorted once after all accounts are merged, not per account.
        ContactTools.sortContactList(list);
        synchronized (this) {
            mFriendTmailList = list;
        }
        // Copied rather than shared, because getMobileContact merges phone contacts into
        // mContactList and the friend list must stay unchanged.
        mContactList = new ArrayList<>(list);
        payload.putValue("S_CONTACT_FEEDS", mFriendTmailList);
        promise.resolve(payload);
    }

    /**
     * 同步tmail列表
     */
    @Action("ChatContactActions_SYNC_CONTACT")
    public void syncContact(LightBundle payload, ActionPromise promise) {
        // Replaces the address list with the router's and returns it under S_MY_TEMAIL_LIST.
        TmailModuleRouter tmailModuleRouter = new TmailModuleRouter();
        mMyTemailList = tmailModuleRouter.getMyTemailList();
        payload.putValue("S_MY_TEMAIL_LIST", mMyTemailList);
        promise.resolve(payload);
    }

    /**
     * 获取手机通讯录
     */
    @Action("ChatContactActions_GET_MOBILE_CONTACT")
    public void getMobileContact(LightBundle payload, ActionPromise promise) {
        // When the parameter hides phone contacts, this returns before touching the promise.
        if (mSelectParam != null && !mSelectParam.isShowMobileContact()) {
            return;
        }
        Activity activity = payload.getValue("A_ACTIVITY");
        // With no stored map the promise is rejected; with a map that lacks the key "2", nothing
        // further happens.
        Map<String,String> map = SharedPreferencesUtilCommon.getInstance().getObject("registerUrl",Map.class);
        if (map != null){
            String url = map.get(REG_GET_MOBILE_CONTACT);
            if (!TextUtils.isEmpty(url)) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("activity", activity);
                // The router receives the activity and answers with one string map per phone
                // contact.
                AndroidRouter.open(url, param).call(new Resolve<List<Map<String, String>>>() {
                    @Override
                    public void call(List<Map<String, String>> list) {
                        if (list != null && list.size() > 0) {
                            mMobileTmailList = new ArrayList<>();
                            for (Map<String, String> map : list) {
                                if (map != null && !TextUtils.isEmpty(map.get("tmail"))
                                        && !isHideContact(map.get("tmail"))) {
                                    // Each phone contact is attached to the first own address.
                                    CdtpContact contact = ConvertContactUtils.convertMobile2CdtpContct(mMyTemailList.get(0), map);
                                    mMobileTmailList.add(contact);
                                }
                            }
                            // Phone contacts are merged into the display list and the result
                            // re-sorted; an empty result resolves with the display list as it was.
                            ContactTools.distinctContact(mContactList, mMobileTmailList);
                            ContactTools.sortContactList(mContactList);
                        }
                        payload.putValue("S_CONTACT_FEEDS", mContactList);
                        promise.resolve(payload);
                    }
                }, new Reject() {
                    @Override
                    public void call(Exception e) {
                        LogUtils.e(TAG, e.getMessage());
                        // A SecurityException rejects the promise; any other error resolves with
                        // null feeds.
                        if (e instanceof SecurityException) {
                            promise.reject(0, "mobile contact denied");
                        } else {
                            payload.putValue("S_CONTACT_FEEDS", null);
                            promise.resolve(payload);
                        }
                    }
                });
            }
        }else {
            promise.reject(0, "mobile contact is not register");
        }

    }

    /**
     * Matches the key against the preselected contacts, skipping nulls, hidden ones and those the
     * parameter's show filter drops.
     */
    private List<CdtpContact> searchSelectContact(String key) {
        List<CdtpContact> conversationList = new ArrayList<>();
        List<CdtpContact> contactList = getSelectContactList();
        for (CdtpContact contact : contactList) {
            if (contact != null && !isHideContact(contact.getTemail())) {
                if (ContactTools.containsSearchContact(contact, key)) {
                    boolean isShow = ContactHelper.getInstance().isShowContact(mSelectParam, contact);
                    if (isShow) {
                        ContactTools.addSingleSearch(conversationList, contact, key);
                    }
                }
            }
        }
        return conversationList;
    }

    /**
     * 根据关键字搜索
     */
    @Action("ChatContactActions_SEARCH_CONTACT")
    public void searchContact(LightBundle payload, ActionPromise promise) {
        // Local matches are gathered on a dispatcher thread and resolved once; when a web source
        // exists, a second task may resolve the same promise again with server results. In order,
        // results come from preselected contacts, friends, phone contacts and then groups.
        final String key = payload.getValue("A_SEARCH");
        final List<CdtpContact> conversationList = new ArrayList<>();
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                //搜索所有待选人 列表中的
                List<CdtpContact> contactList = searchSelectContact(key);
                conversationList.addAll(contactList);
                //查询我的邮箱下的所有邮件好友
                boolean isShowContact = mSelectParam == null || mSelectParam.isShowContact();
                if (isShowContact) {
                    List<String> myTemails;
                    List<CdtpContact> friends;
                    synchronized (ChatContactViewState.this) {
                        // Both lists are copied under the lock so other actions can replace or
                        // extend them while this loop runs.
                        myTemails = new ArrayList<>(mMyTemailList);
                        friends = new ArrayList<>(mFriendTmailList);
                    }
                    // Grouping by own address orders friends by account, and a friend whose
                    // address is not in the list is skipped.
                    for (String myTemail : myTemails) {
                        for (CdtpContact contact : friends) {
                            if (contact != null && TextUtils.equals(contact.getMyTemail(), myTemail)
                                    && !isHideContact(contact.getTemail())) {
                                if (ContactTools.containsSearchContact(contact, key)) {
                                    boolean isShow = ContactHelper.getInstance().isShowContact(mSelectParam, contact);
                                    if (isShow) {
                                        ContactTools.addSingleSearch(conversationList, contact, key);
                                    }
                                }
                            }
                        }
                    }
                }

                //搜索手机联系人
                boolean isShowMobileContact = mSelectParam == null || mSelectParam.isShowMobileContact();
                if (isShowMobileContact) {
                    List<CdtpContact> mobileList = searchMobileContact(key);
                    conversationList.addAll(mobileList);
                }

                //查询群组
                boolean isShowGroup = mSelectParam == null || mSelectParam.isShowCollaboration() || mSelectParam.isShowGroup();
                if (isShowGroup) {
                    List<CdtpContact> groupList = searchGroupContact(key);
                    conversationList.addAll(groupList);
                }

                // The key is returned with the data so the receiver knows which query these
                // results answer.
                payload.putValue("S_SEARCH_KEY", key);
                payload.putValue("S_SEARCH_DATA", conversationList);
                promise.resolve(payload);
            }
        });

        //查询服务器上的企业下的成员
        boolean isShowOrg = mSelectParam == null || mSelectParam.isShowOrg();
        // Reached only after parseCustomViewData has let checkWebSource find a signed source.
        if (mHasWebSource && isShowOrg) {
            searchWebContact(payload, promise);
        }
    }

    /**
     * Queries the server through the router once per own address on a dispatcher thread; it
     * resolves only when at least one match survives, so an empty search sends nothing.
     */
    public void searchWebContact(final LightBundle payload, final ActionPromise promise) {
        final String key = payload.getValue("A_SEARCH");
        final List<CdtpContact> conversationList = new ArrayList<>();
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                ChatContactModuleRouter chatContactModuleRouter = new ChatContactModuleRouter();
                for (String myTemail : mMyTemailList) {
                    List<CdtpContact> serverContactList = chatContactModuleRouter.searchWebContact(myTemail, key);
                    if (serverContactList != null) {
                        for (CdtpContact contact : serverContactList) {
                            if (!isHideContact(contact.getTemail())) {
                                ContactTools.addFilterSearch(conversationList, contact, key);
                                // Avatars are synced only for contacts that pass the hidden
                                // filter.
                                ContactHelper.getInstance().syncContactAvatar(contact);
                            }
                        }
                    }
                }
                if (conversationList.size() > 0) {
                    payload.putValue("S_SEARCH_KEY", key);
                    payload.putValue("S_SEARCH_DATA", conversationList);
                    promise.resolve(payload);
                }
            }
        });
    }

    /**
     * Reads mMobileTmailList as left by getMobileContact, so it finds nothing until that has run
     * with a result.
     */
    private List<CdtpContact> searchMobileContact(String key) {
        List<CdtpContact> conversationList = new ArrayList<>();
        if (mSelectParam != null && !mSelectParam.isShowMobileContact()) {
            return conversationList;
        }
        if (mMobileTmailList != null && mMobileTmailList.size() > 0) {
            for (CdtpContact contact : mMobileTmailList) {
                if (contact != null && !isHideContact(contact.getTemail())) {
                    if (ContactTools.containsSearchContact(contact, key)) {
                        ContactTools.addFilterSearch(conversationList, contact, key);
                    }
                }
            }
        }
        return conversationList;
    }

    /**
     * Runs a native search over all own addresses and keeps only group, group app and discussion
     * chats, each converted to a contact with a group avatar.
     */
    private List<CdtpContact> searchGroupContact(String key) {
        List<CdtpContact> conversationList = new ArrayList<>();
        List<CdtpAllTypeSearch> groupList = NativeApiServices.SearchServer.jqueryGroupInfos(mMyTemailList, key);
        for (CdtpAllTypeSearch search : groupList) {
            List<CdtpAllTypeSearchSubItem> itemList = search.getrList();
            if (itemList != null && itemList.size() > 0) {
                for (CdtpAllTypeSearchSubItem subItem : itemList) {
                    if (subItem.getObjData() != null && (subItem.getObjData().getChatType() == MsgConstants.CHAT_GROUP_MSG
                            || subItem.getObjData().getChatType() == MsgConstants.CHAT_GROUP_APP_MSG
                            || subItem.getObjData().getChatType() == MsgConstants.CHAT_DISCUSS_MSG
                            || subItem.getObjData().getChatType() == MsgConstants.CHAT_GROUP_MSG)) {
                        CdtpContact contact = ConvertContactUtils.convertSearchSubItem2Contact(subItem);
                        if (contact != null && !isHideContact(contact.getTemail())) {
                            // Type 2 is set before the show filter is applied, so the filter
                            // judges it with that type.
                            contact.setType(2);
                            boolean isShow = ContactHelper.getInstance().isShowContact(mSelectParam, contact);
                            if (isShow) {
                                contact.setAvartar(Avatar.getGroupAvatar(contact.getMyTemail(), contact.getTemail()));
                                contact.setAvatarType(Avatar.getAvatarType(contact.getMyTemail(), contact.getTemail()));
                                ContactTools.addSingleSearch(conversationList, contact, key);
                            }
                        }
                    }
                }
            }
        }
        return conversationList;
    }

    /**
     * Returns an empty list when no map is stored; otherwise the URLs for sources, mail group,
     * collaboration and group, in that order.
     */
    private List<String> getRegUrl(int selectType) {
        List<String> regUrls = new ArrayList<>();
        Map<String,String> map = SharedPreferencesUtilCommon.getInstance().getObject("registerUrl",Map.class);
        if (map != null){
            // With select type 0 or no param, all four registry URLs are requested. Otherwise
            // each is requested only if the param allows it.
            if (selectType == 0 || mSelectParam == null || mSelectParam.isShowOrg()) {
                regUrls.add(map.get(REG_SELECT_SOURCE));
            }
            if (selectType == 0 || mSelectParam == null || mSelectParam.isShowMailGroup()) {
                regUrls.add(map.get(REG_GET_MAIL_GROUP));
            }
            if (selectType == 0 || mSelectParam == null || mSelectParam.isShowCollaboration()) {
                regUrls.add(map.get(REG_SELECT_COLLABORATION));
            }
            if (selectType == 0 || mSelectParam == null || mSelectParam.isShowGroup()) {
                regUrls.add(map.get( REG_SELECT_GROUP));
            }
        }
        return regUrls;
    }

    /**
     * Runs on a dispatcher thread, since each router call is awaited. The own address comes from
     * the parameter when the select type is not 0 and a parameter exists, and from A_MY_TMAIL
     * otherwise; with select type 0 the payload's address is always used.
     */
    @Action("ChatContactActions_PARSE_CUSTOM_VIEW_DATA")
    public void parseCustomViewData(final LightBundle payload, final ActionPromise promise) {
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                final Activity activity = payload.getValue("A_ACTIVITY");
                String temail = payload.getValue("A_MY_TMAIL");
                int selectType = payload.getValue("A_SELECT_TYPE");
                String myTemail;
                if (selectType != 0 && mSelectParam != null) {
                    myTemail = mSelectParam.getMyTmail();
                } else {
                    myTemail = temail;
                }

                final List<ExtraCustomParam> customViewBeans = new ArrayList<>();
                List<String> regUrls = getRegUrl(selectType);
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("context", activity);
                param.put("myTmail", myTemail);
                param.put("selectType", selectType);
                if (regUrls != null && regUrls.size() > 0) {
                    for (String url : regUrls) {
                        // Each registered URL is awaited before the next is opened, so results
                        // append in the order sources, mail group, collaboration, group, and the payload is
                        // resolved only after every call has resolved or rejected. An interrupt is
                        // logged and the loop moves on.
                        final CountDownLatch latch = new CountDownLatch(1);
                        AndroidRouter.open(url, param).call(new Resolve<List<ExtraCustomParam>>() {
                            @Override
                            public void call(List<ExtraCustomParam> list) {
                                if (list != null) {
                                    customViewBeans.addAll(list);
                                    // The whole gathered list is scanned again after each call, so
                                    // a signed source from any earlier URL still sets the flag.
                                    checkWebSource(customViewBeans);
                                }
                                latch.countDown();
                            }
                        }, new Reject() {
                            @Override
                            public void call(Exception e) {
                                LogUtils.e(TAG, e, "parse custom view bean exception ");
                                latch.countDown();
                            }
                        });

                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            LogUtils.e(TAG, e, "get custom view bean latch await interrupt");
                        }
                    }
                }
                // Resolved once, after the loop, with everything gathered, which may be empty.
                payload.putValue("S_CUSTOM_VIEW_BEANS", customViewBeans);
                promise.resolve(payload);
            }
        });
    }

    /**
     * Parses each non-empty param string as a JSON list of ContactWebSource. The scan stops at the
     * first list whose first element has a non-empty sign key, which sets the flag. A parse error
     * is printed and the next item is tried; nothing here sets the flag back to false.
     */
    public void checkWebSource(List<ExtraCustomParam> extraCustomParams) {
        if (extraCustomParams != null && extraCustomParams.size() > 0) {
            for (ExtraCustomParam extraCustomParam : extraCustomParams) {
                if (!TextUtils.isEmpty(extraCustomParam.getParam())) {
                    try {
                        List<ContactWebSource> contactWebSources = JsonConversionUtil.fromJsonList(extraCustomParam.getParam(), ContactWebSource.class);
                        if (contactWebSources != null && contactWebSources.size() > 0) {
                            if (!TextUtils.isEmpty(contactWebSources.get(0).getSignKey())) {
                                mHasWebSource = true;
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Passes the current selection state to the page at A_URL. A Map result is split into
     * S_EXTRA_CHECK and S_EXTRA_UNCHECK lists; any other result goes back as S_EXTRA_POST.
     */
    @Action("ChatContactActions_OPEN_EXTRA_VIEW")
    public void openExtraView(final LightBundle payload, final ActionPromise promise) {
        final Activity activity = payload.getValue("A_ACTIVITY");
        final String url = payload.getValue("A_URL");
        int selectType = payload.getValue("A_SELECT_TYPE");
        int selectedMode = payload.getValue("A_SELECTED_MODE");
        ArrayList<CdtpContact> selectedList = payload.getValue("A_SELECTED_LIST");
        List<CdtpContact> checkList = payload.getValue("A_CHECK_LIST");
        int selectMaxCount = payload.getValue("A_SELECT_MAX_COUNT");
        String operateUrl = payload.getValue("A_OPERATE_URL");
        final Object extraData = payload.getValue("A_EXTRA_DATA");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("selectType", selectType);
        param.put("selectedMode", selectedMode);
        param.put("checkList", checkList);
        param.put("selectedList", selectedList);
        param.put("selectMaxCount", selectMaxCount);
        param.put("operateUrl", operateUrl);
        param.put("extraData", extraData);
        param.put("context", activity);
        // The router is opened from the activity's main thread, whatever thread ran this action.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidRouter.open(url, param).call(new Resolve<Object>() {
                    @Override
                    public void call(Object object) {
                        if (object instanceof Map) {
                            Map<String, Object> map = (Map<String, Object>) object;
                            List<CdtpContact> check = (List<CdtpContact>) map.get("check");
                            List<CdtpContact> uncheck = (List<CdtpContact>) map.get("uncheck");
                            payload.putValue("S_EXTRA_CHECK", check);
                            payload.putValue("S_EXTRA_UNCHECK", uncheck);
                            promise.resolve(payload);
                        } else {
                            payload.putValue("S_EXTRA_POST", object);
                            promise.resolve(payload);
                        }
                    }
                }, new Reject() {
                    @Override
                    public void call(Exception e) {
                        LogUtils.e(TAG, e, "open extra view exception");
                    }
                });
            }
        });
    }

    /**
     * Resolves with the count NewFriendModel reports on success, putting it under
     * S_NEW_FRIEND_NUM.
     */
    @Action("ChatContactActions_GET_NEW_FRIEND_NUM")
    public void getNewFriendNum(final LightBundle payload, final ActionPromise promise) {
        NewFriendModel.getNewFriendNum(new NewFriendModel.NewFriendCallBack() {
            @Override
            public void success(Object friendNum) {
                payload.putValue("S_NEW_FRIEND_NUM", friendNum);
                promise.resolve(payload);
            }

            @Override
            public void fail(Throwable error) {
            }
        });
    }

    /**
     * Only the selection parameter is cleared; the lists and mHasWebSource keep their values.
     */
    @Override
    public void cleanUp() {
        super.cleanUp();
        mSelectParam = null;
    }

}
