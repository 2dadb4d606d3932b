/*
 * Handles the group picker actions. The load handler reads every group that each of the user's
 * accounts holds locally, keeping only discussion groups or only regular and app groups according
 * to the requested type. It works off the main thread: it builds letter headers and sort keys,
 * sorts and de-duplicates, then marks the groups that are already checked. The account list and
 * group type from that load are kept in fields and reused by the search handler, so a search must
 * come after a load. mCheckGroupList holds the current selection and changes through the check
 * actions.
 */
package com.garlatro.chat.group.selectgroupchat;

import android.app.Activity;
import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.contact.base.utils.ConvertContactUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpAllTypeSearch;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatGroupListViewState extends AbstractViewState {

    /**
     * The current selection, returned under S_CHECK_GROUP_LIST by every handler except search and
     * open.
     */
    private List<TNPGroupChat> mCheckGroupList = new ArrayList<>();
    /**
     * Accounts searched by the last load; it stays an empty list until the first
     * GET_GROUP_CHAT_LIST runs.
     */
    private List<String> mMyTemailList = new ArrayList<>();
    private int mGroupType;

    /**
     * Rebuilds the selection in the order of the checked contacts, taking for each contact the
     * first group with the same temail. Contacts with no matching group are skipped, and a null or
     * empty input on either side leaves the selection empty.
     */
    private void filterCheckGroup(List<CdtpContact> allCheckedList, List<TNPGroupChat> groupList) {
        mCheckGroupList.clear();
        if(allCheckedList != null && allCheckedList.size() > 0
                && groupList != null && groupList.size() > 0) {

            for (CdtpContact chatDetail : allCheckedList) {
                for (TNPGroupChat group : groupList) {
                    if(TextUtils.equals(chatDetail.getTemail(),group.getGroupTmail())) {
                        mCheckGroupList.add(group);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Only ever sets checked to true. It does not clear flags on groups that are no longer in
     * allCheckedList, and a null or empty input changes nothing.
     */
    private void syncCheckGroup(List<CdtpContact> allCheckedList, List<TNPGroupChat> groupList) {

        if(allCheckedList != null && allCheckedList.size() > 0
                && groupList != null && groupList.size() > 0) {

            for (CdtpContact chatDetail : allCheckedList) {
                for (TNPGroupChat group : groupList) {
                    if(TextUtils.equals(chatDetail.getTemail(),group.getGroupTmail())) {
                        group.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    @Action(ChatGroupListAction.GET_GROUP_CHAT_LIST)
    public void getGroupChatList(final LightBundle payload, final ActionPromise promise) {
        String myTemail = payload.getValue(ChatGroupListAction.Keys.A_MY_TEMAIL);
        final int groupType = payload.getValue(ChatGroupListAction.Keys.A_GROUP_TYPE);
        mGroupType = groupType;
        final List<CdtpContact> allCheckedList = payload.getValue(ChatGroupListAction.Keys.A_CHECK_LIST);
        mMyTemailList = new ArrayList<>();
        // A final alias to this call's new list for the background callable, which reads this list
        // even if a later load has put a new list in the field.
        final List<String> myTemailList = mMyTemailList;
        if (TextUtils.isEmpty(myTemail)) {
            mMyTemailList.addAll(new TmailInitManager().getTemails());
        } else {
            mMyTemailList.add(myTemail);
        }

        Observable.fromCallable(new Callable<List<TNPGroupChat>>() {
            @Override
            public List<TNPGroupChat> call() throws Exception {
                List<TNPGroupChat> groupLists = new ArrayList<>();
                for (String temail : myTemailList) {
                    List<TNPGroupChat> myGroupList = GroupChatManager.getInstance().getMyAllGroupListFromLocal(temail);
                    if (myGroupList != null && myGroupList.size() > 0) {
                        for (TNPGroupChat item : myGroupList) {
                            // For a discussion type, only discussion chats are kept; any other
                            // type keeps regular and app group chats. Entries with a null group
                            // temail are dropped in both cases.
                            if(groupType == MsgConstants.CHAT_DISCUSS_MSG) {
                                if (item.getGroupTmail() != null && item.getChatType() == MsgConstants.CHAT_DISCUSS_MSG) {
                                    // Records which of the user's accounts the group was found
                                    // under; the avatar lookup in the map step keys on it.
                                    item.setMyMemberTmail(temail);
                                    ContactTools.addSingleGroup(groupLists, item);
                                }
                            } else {
                                if (item.getGroupTmail() != null && (item.getChatType() == MsgConstants.CHAT_GROUP_MSG
                                        || item.getChatType() == MsgConstants.CHAT_GROUP_APP_MSG
                                        || item.getChatType() == MsgConstants.CHAT_GROUP_MSG)) {
                                    item.setMyMemberTmail(temail);
                                    ContactTools.addSingleGroup(groupLists, item);
                                }
                            }
                        }
                    }
                }
                return groupLists;
            }
        }).map(new Func1<List<TNPGroupChat>, List<TNPGroupChat>>() {
            @Override
            public List<TNPGroupChat> call(List<TNPGroupChat> list) {
                if (list != null && list.size() != 0) {
                    for (TNPGroupChat item : list) {
                        if (item != null && !TextUtils.isEmpty(item.getGroupName())) {
                            String pinyin = item.getTitlePinyin();
                            if (!TextUtils.isEmpty(pinyin)) {
                                // Header and sort key come from the first character of the
                                // upper-cased pinyin. For example, "zhangsan" gives header "Z" and
                                // key 0x5A, while "3ban" fails the letter match and gets "#" with
                                // key 0xFF. A non-empty name with empty pinyin sets neither field.
                                String sortString = pinyin.toUpperCase().substring(0, 1);
                                if (sortString.matches("^[a-zA-Z]")) {
                                    item.setPinyinHeader(sortString);
                                    char initialAscii = sortString.toUpperCase().charAt(0);
                                    item.setInitial_ascii(initialAscii);
                                    if ((initialAscii >= ASCII_A_LOWERCASE && initialAscii <= ASCII_Z_LOWERCASE)
                                            || (initialAscii >= ASCII_A_UPPERCASE && initialAscii <= ASCII_Z_UPPERCASE)) {
                                        item.setInitial_ascii(initialAscii);
                                    } else {
                                        item.setInitial_ascii(MAXVALUE);
                                    }
                                } else {
                                    item.setPinyinHeader(symbol);
                                    item.setInitial_ascii(MAXVALUE);
                                }
                            }

                        } else {
                            item.setPinyinHeader(symbol);
                            item.setInitial_ascii(MAXVALUE);
                        }
                        item.setGroupChatHeadImage(Avatar.getGroupAvatar(item.getMyMemberTmail(),item.getGroupTmail()));
                        item.setAvatarType(Avatar.getAvatarType(item.getMyMemberTmail(),item.getGroupTmail()));
                    }
                    // Ascending by key, so groups under A to Z come first and the 0xFF "#" groups
                    // come last. Collections.sort is stable, so groups with the same initial keep
                    // their load order.
                    Collections.sort(list, new Comparator<TNPGroupChat>() {
                        @Override
                        public int compare(TNPGroupChat lhs, TNPGroupChat rhs) {
                            if (lhs.getInitial_ascii() > rhs.getInitial_ascii()) {
                                return 1;
                            } else if (lhs.getInitial_ascii() == rhs.getInitial_ascii()) {
                                return 0;
                            }
                            return -1;
                        }
                    });
                    // The sorted list is passed through ContactTools.distinctGroup, and its result
                    // is what the subscriber receives.
                    return ContactTools.distinctGroup(list);
                }
                return list;
            }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<TNPGroupChat>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure still resolves the promise, with a null group list, so callers need to
                // handle null instead of waiting for a rejection.
                payload.putValue(ChatGroupListAction.Keys.S_GROUP_CHAT_LIST, null);
                promise.resolve(payload);
            }

            @Override
            public void onNext(List<TNPGroupChat> list) {
                // Rebuilds the selection from the freshly loaded groups, then sets their checked
                // flags, so the list and the flags describe the same groups.
                filterCheckGroup(allCheckedList, list);
                syncCheckGroup(allCheckedList, list);
                payload.putValue(ChatGroupListAction.Keys.S_CHECK_GROUP_LIST, mCheckGroupList);
                payload.putValue(ChatGroupListAction.Keys.S_GROUP_CHAT_LIST, list);
                promise.resolve(payload);
            }
        });
    }

    @Action(ChatGroupListAction.SET_CHECK_GROUP_CHAT)
    public void setCheckGroupChat(LightBundle payload, ActionPromise promise) {
        // Adds the item if it is now checked and removes it otherwise. Removal goes through
        // List.remove(Object), so it depends on TNPGroupChat's equality, and an item with an empty
        // group temail leaves the selection as it is.
        TNPGroupChat item = payload.getValue(ChatGroupListAction.Keys.A_CHECK_BEAN);
        if(mCheckGroupList != null && !TextUtils.isEmpty(item.getGroupTmail())) {
            if(item.isChecked()) {
                mCheckGroupList.add(item);
            } else {
                mCheckGroupList.remove(item);
            }
        }
        payload.putValue(ChatGroupListAction.Keys.S_CHECK_GROUP_LIST,mCheckGroupList);
        promise.resolve(payload);
    }

    @Action(ChatGroupListAction.SET_CHECK_GROUP_LIST)
    public void setCheckGroupList(LightBundle payload, ActionPromise promise) {
        // Replaces the whole selection with the given groups.
        List<TNPGroupChat> checkedList = payload.getValue(ChatGroupListAction.Keys.A_CHECK_LIST);
        if(mCheckGroupList != null) {
            mCheckGroupList.clear();
            mCheckGroupList.addAll(checkedList);
        }
        payload.putValue(ChatGroupListAction.Keys.S_CHECK_GROUP_LIST,mCheckGroupList);
        promise.resolve(payload);
    }

    @Action(ChatGroupListAction.SEARCH_GROUP_CHAT)
    public void searchGroupChat(LightBundle payload, ActionPromise promise) {
        List<CdtpContact> allCheckedList = payload.getValue(ChatGroupListAction.Keys.A_CHECK_LIST);
        String search = payload.getValue(ChatGroupListAction.Keys.A_SEARCH);
        List<CdtpAllTypeSearch> allTypeSearchBeens;
        List<TNPGroupChat> searchGroupList = new ArrayList<>();
        // Searches synchronously on the calling thread, over the accounts saved by the last load.
        allTypeSearchBeens = NativeApiServices.SearchServer.jqueryGroupInfos(mMyTemailList,search);
        if (allTypeSearchBeens != null && allTypeSearchBeens.size() > 0) {
            for (CdtpAllTypeSearch searchBeen : allTypeSearchBeens) {
                List<CdtpAllTypeSearchSubItem> subItemList = searchBeen.getrList();
                if (subItemList != null && subItemList.size() > 0) {
                    for (CdtpAllTypeSearchSubItem item : subItemList) {
                        // The first check accepts every group-like chat type. The next step
                        // narrows the results to the type saved in mGroupType, just as the load
                        // does.
                        if (item.getObjData() != null &&
                                (item.getObjData().getChatType() == MsgConstants.CHAT_GROUP_MSG
                                        || item.getObjData().getChatType() == MsgConstants.CHAT_GROUP_APP_MSG
                                        || item.getObjData().getChatType() == MsgConstants.CHAT_DISCUSS_MSG
                                        || item.getObjData().getChatType() == MsgConstants.CHAT_GROUP_MSG)) {
                            TNPGroupChat groupChat = ConvertContactUtils.convertSearchSubItem2GroupChat(item);
                            if(mGroupType == MsgConstants.CHAT_DISCUSS_MSG) {
                                if (groupChat.getGroupTmail() != null && groupChat.getChatType() == MsgConstants.CHAT_DISCUSS_MSG) {
                                    ContactTools.addSingleGroup(searchGroupList, groupChat);
                                }
                            } else {
                                if (groupChat.getGroupTmail() != null && (groupChat.getChatType() == MsgConstants.CHAT_GROUP_MSG
                                        || groupChat.getChatType() == MsgConstants.CHAT_GROUP_APP_MSG
                                        || groupChat.getChatType() == MsgConstants.CHAT_GROUP_MSG)) {
                                    ContactTools.addSingleGroup(searchGroupList, groupChat);
                                }
                            }
                            groupChat.setGroupChatHeadImage(Avatar.getGroupAvatar(groupChat.getMyMemberTmail(),groupChat.getGroupTmail()));
                            groupChat.setAvatarType(Avatar.getAvatarType(groupChat.getMyMemberTmail(),groupChat.getGroupTmail()));
                        }
                    }
                }
            }
        }
        // Marks the results that are already checked; unlike the load, this does not touch
        // mCheckGroupList.
        syncCheckGroup(allCheckedList, searchGroupList);
        payload.putValue(ChatGroupListAction.Keys.S_SEARCH_RESULT,searchGroupList);
        payload.putValue(ChatGroupListAction.Keys.S_SEARCH,search);
        promise.resolve(payload);
    }

    @Action(ChatGroupListAction.OPEN_OPERATE_URL)
    public void openOperateUrl(LightBundle payload, final ActionPromise promise) {
        final Activity activity = payload.getValue(ChatGroupListAction.Keys.A_ACTIVITY);
        String operateUrl = payload.getValue(ChatGroupListAction.Keys.A_OPERATE_URL);
        TNPGroupChat item = payload.getValue(ChatGroupListAction.Keys.A_GROUP_CHAT);
        String myTemail = payload.getValue(ChatGroupListAction.Keys.A_MY_TEMAIL);
        Object extraData = payload.getValue(ChatGroupListAction.Keys.A_EXTRA_DATA);
        // The promise is resolved when the router reports success and rejected when it fails, or
        // resolved at once when no URL is given.
        if(!TextUtils.isEmpty(operateUrl)) {
            // The chosen group is converted and wrapped in a one-element list, because the route
            // takes its selection under "selectContact" as a list.
            List<Object> selectContact = new ArrayList<>();
            selectContact.add(ConvertContactUtils.convertGroupChat2TmailDetail(item));
            Map<String, Object> params = new HashMap<>();
            params.put("activity", activity);
            params.put("myTmail", myTemail);
            params.put("selectContact", selectContact);
            params.put("extraData", extraData);
            AndroidRouter.open(operateUrl, params).call(new Resolve() {
                @Override
                public void call(Object o) {
                    promise.resolve(payload);
                }
            }, new Reject() {
                @Override
                public void call(Exception e) {
                    promise.reject(-1, "");
                }
            });
        } else {
            promise.resolve(payload);
        }
    }

    /**
     * ASCII bounds of the letter ranges that make up the sort keys.
     */
    private static final int ASCII_A_UPPERCASE = 0x41;
    private static final int ASCII_Z_UPPERCASE = 0x5A;
    private static final int ASCII_A_LOWERCASE = 0x61;
    private static final int ASCII_Z_LOWERCASE = 0x7A;
    /**
     * The sort key for headers that are not letters; it is larger than any letter code, so those
     * groups sort last.
     */
    private static final int MAXVALUE = 0xFF;
    /**
     * The header shown for groups whose name or pinyin does not start with a letter.
     */
    private static final String symbol = "#";
}
