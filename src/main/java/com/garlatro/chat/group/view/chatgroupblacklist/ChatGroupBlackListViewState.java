/*
 * Loads, searches and edits the entry blacklist of a group for a given account, and answers each
 * action through its promise. The loaded list is cached in a field. The search action filters only
 * that cache, so a search finds entries only after a load or a successful add or remove has filled
 * it. Add and remove share one helper that fetches the list again after the server accepts the
 * change.
 */
package com.garlatro.chat.group.view.chatgroupblacklist;

import android.text.TextUtils;

import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupBlackListViewState extends AbstractViewState {
    /**
     * Last list returned by the group server for this view state. It is null until the first load
     * or the first successful change, and each later fetch replaces it.
     */
    private List<String> tmails;

    @Action("ChatGroupBlackListActionblacklist")
    public void singleChatSearch(LightBundle bundle, ActionPromise promise) {
        String mTmail = (String) bundle.getValue("ChatGroupBlackListActionmTmail");
        String groupTmail = (String) bundle.getValue("ChatGroupBlackListActiongrouptmail");
        // If either account is empty, the action rejects with code -1 and leaves the cached list
        // as it was.
        if (TextUtils.isEmpty(mTmail) || TextUtils.isEmpty(groupTmail)) {
            promise.reject("ChatGroupBlackListActionblacklist", -1, "错误信息");
        } else {
            tmails = NativeApiServices.GroupServer.getContactsInEntryBlacklist(mTmail, groupTmail);
            bundle.putValue("ChatGroupBlackListActionblack_list", tmails);
            promise.resolve("ChatGroupBlackListActionblacklist", bundle);
        }
    }

    @Action("ChatGroupBlackListActionsearch_of_blacklist")
    public void searchOfBlacklist(LightBundle bundle, ActionPromise promise) {
        String searchKey = (String) bundle.getValue("ChatGroupBlackListActionsearch_key");
        List result = new ArrayList();
        // An empty key, or a null or empty cache, gives an empty result rather than the whole
        // list. Matching is a case-sensitive substring test: with a cache of ["a@x", "b@y"] and
        // the key "@x", the result is ["a@x"].
        if (!TextUtils.isEmpty(searchKey) && tmails != null && tmails.size() > 0) {
            for (String tmail : tmails) {
                if (tmail.contains(searchKey)) {
                    result.add(tmail);
                }
            }
        }
        bundle.putValue("ChatGroupBlackListActionsearch_result", result);
        promise.resolve("ChatGroupBlackListActionsearch_of_blacklist", bundle);
    }

    @Action("ChatGroupBlackListActionremove_from_blacklist")
    public void removeFromBlacklist(LightBundle bundle, ActionPromise promise) {
        setEntryBlacklist(bundle, promise, false, "ChatGroupBlackListActionremove_from_blacklist");
    }

    @Action("ChatGroupBlackListActionadd_to_blacklist")
    public void addToBlacklist(LightBundle bundle, ActionPromise promise) {
        setEntryBlacklist(bundle, promise, true, "ChatGroupBlackListActionadd_to_blacklist");
    }

    /**
     * When add is true the listed accounts are added, and when it is false they are removed. The
     * action string names the response. If the list is null or empty, neither resolve nor reject
     * is called.
     */
    private void setEntryBlacklist(LightBundle bundle, ActionPromise promise, boolean add, String action) {
        List blackTmails = (List) bundle.getValue("ChatGroupBlackListActiontemails");
        String mTmail = (String) bundle.getValue("ChatGroupBlackListActionmTmail");
        String groupTmail = (String) bundle.getValue("ChatGroupBlackListActiongrouptmail");
        String sessionId = (String) bundle.getValue("ChatGroupBlackListActionsessionID");
        if (blackTmails != null && blackTmails.size() > 0) {
            CdtpError error = NativeApiServices.GroupServer.setGroupEntryBlackList(mTmail, groupTmail, blackTmails, add);
            // The change counts as successful only when an error object comes back with code 0. A
            // null return takes the reject path.
            if (error != null && error.getErrorCode() == 0) {
                // The list is fetched again after the change, so later searches only see the
                // current entries.
                tmails = NativeApiServices.GroupServer.getContactsInEntryBlacklist(mTmail, groupTmail);
                bundle.putValue("ChatGroupBlackListActionblack_list", tmails);
                promise.resolve(action, bundle);
            } else {
                promise.reject(action, -1, "错误信息");
            }
        }
    }
}
