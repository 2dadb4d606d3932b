/*
 * Answers three search actions by writing result rows into the bundle under "s_search_result" and
 * resolving the promise with the action's own name. The single and group chat actions query one
 * session's messages by keyword, keep those with status 0 and turn them into message rows through
 * getTmailSearchBeans. The all-round action gathers the sessions of every own account and sorts
 * them newest first. It then keeps the sessions whose title, pinyin or talker address contains the
 * keyword, and appends contact rows found per account.
 */
package com.garlatro.search.localsearch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.search.TmailSearchBean;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.ItemInfoBean;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each action reads its inputs from bundle keys starting with "a_" and hands the same bundle back
 * through the promise.
 */
public class TmailSearchViewState extends AbstractViewState {

    /**
     * Reads own address, talker address, keyword and session id from the bundle, then queries the
     * native search service for matching messages in that one session.
     */
    @Action("single_chat_search_action")
    public void singleChatSearch(LightBundle bundle, ActionPromise promise) {
        String myTemail = (String) bundle.getValue("a_my_temail");
        String talkerTemail = (String) bundle.getValue("a_talker_temail");
        String keyword = (String) bundle.getValue("a_session_search_key");
        String sessionId = (String) bundle.getValue("a_session_id");
        List<TNMessage> tnMessageList = NativeApiServices.SearchServer.jQueryMsgWithSessionId(
                                myTemail,
                                sessionId,
                                keyword);
        // With no hits the promise resolves with "s_search_result" left unset rather than set to
        // an empty list.
        if (tnMessageList == null || tnMessageList.size() == 0) {
            promise.resolve("single_chat_search_action", bundle);
            return;
        }
        // Walks from the end so that removing an element never shifts an index still to be
        // visited. For example, statuses [0, 2, 0] keep index 2, remove index 1 and keep index 0,
        // leaving two messages.
        for (int i = tnMessageList.size() - 1; i >= 0; i--) {
            if (tnMessageList.get(i).getStatus() != 0) {
                tnMessageList.remove(i);
            }
        }
        List<TmailSearchBean> tmailSearchBeanList = getTmailSearchBeans(myTemail, talkerTemail,tnMessageList);
        bundle.putValue("s_search_result",tmailSearchBeanList);
        promise.resolve("single_chat_search_action", bundle);
    }

    /**
     * Builds one row per non-null message, tagged with search type 1001 and carrying the message
     * itself. Avatar and title come from ChatUtils.getAvatar; mail messages may also get an email
     * title.
     */
    @NonNull
    private List<TmailSearchBean> getTmailSearchBeans(String myTemail, String talkerTemail, List<TNMessage> tnMessageList) {
        List<TmailSearchBean> tmailSearchBeanList = new ArrayList<>();
        for (TNMessage tnMessage : tnMessageList) {
            if (tnMessage == null) continue;
            TmailSearchBean tmailSearchBean = new TmailSearchBean();
            tmailSearchBean.setMyTemail(myTemail);
            tmailSearchBean.setTalkerTemail(talkerTemail);
            tmailSearchBean.setSearchType(1001);

            // True when the sender is the own address; it is passed to ChatUtils.getAvatar along
            // with the message type and both addresses.
            boolean isMyStatus = TextUtils.equals(myTemail, tnMessage.getFrom());
            ItemInfoBean itemInfoBean = ChatUtils.getAvatar(isMyStatus, tnMessage.getType(), myTemail, tnMessage.getFrom(), talkerTemail,"");
            tmailSearchBean.setAvatar(itemInfoBean.getAvatar());
            tmailSearchBean.setTitle(itemInfoBean.getNickName());
            tmailSearchBean.setMessage(tnMessage);

            // Only mail messages with a non-empty ext get an email title. The ext JSON has an
            // emlBody field that is itself a JSON string, and that string's subject field is a
            // JSON array that Gson reads into SubjectBean entries.
            if (tnMessage.getContentType() == MsgConstants.MsgType.MSG_MAIL && !TextUtils.isEmpty(tnMessage
                    .getExt())) {
                try {
                    JSONObject jsonObject = new JSONObject(tnMessage.getExt());
                    if (!jsonObject.isNull("emlBody")) {
                        String emlBodyStr = jsonObject.getString("emlBody");
                        if (!TextUtils.isEmpty(emlBodyStr)) {
                            JSONObject emlBodyJson = new JSONObject(emlBodyStr);
                            if (!emlBodyJson.isNull("subject")) {
                                String emlSubjectStr = emlBodyJson.getString("subject");
                                if (!TextUtils.isEmpty(emlSubjectStr)) {
                                    List<EmlBodyBean.SubjectBean> emlSubjectBeanList = new Gson().fromJson(emlSubjectStr, new TypeToken<List<EmlBodyBean.SubjectBean>>() {
                                    }.getType());
                                    // A missing, null or empty subject array leaves the email
                                    // title unset, but the row is still added.
                                    if (emlSubjectBeanList != null && emlSubjectBeanList.size() > 0) {
                                        //取第一条eml
                                        tmailSearchBean.setEmlTitle(emlSubjectBeanList.get(0).getText());
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException is only logged; the row still goes into the list, without an
                    // email title.
                    e.printStackTrace();
                }
            }
            tmailSearchBean.setAvatarType(Avatar.getAvatarType(myTemail, tnMessage.getFrom()));
            tmailSearchBeanList.add(tmailSearchBean);
        }
        return tmailSearchBeanList;
    }

    /**
     * Same flow as singleChatSearch, including the status-0 filter; only the action name it
     * resolves with differs.
     */
    @Action("group_chat_search_action")
    public void groupChatSearch(LightBundle bundle, ActionPromise promise) {
        String myTemail = (String) bundle.getValue("a_my_temail");
        String talkerTemail = (String) bundle.getValue("a_talker_temail");
        String keyword = (String) bundle.getValue("a_session_search_key");
        String sessionId = (String) bundle.getValue("a_session_id");
        List<TNMessage> tnMessageList = NativeApiServices.SearchServer.jQueryMsgWithSessionId(
                myTemail,
                sessionId,
                keyword);
        if (tnMessageList == null || tnMessageList.size() == 0) {
            promise.resolve("group_chat_search_action", bundle);
            return;
        }
        for (int i = tnMessageList.size() - 1; i >= 0; i--) {
            if (tnMessageList.get(i).getStatus() != 0) {
                tnMessageList.remove(i);
            }
        }
        List<TmailSearchBean> tmailSearchBeanList = getTmailSearchBeans(myTemail, talkerTemail,tnMessageList);
        bundle.putValue("s_search_result",tmailSearchBeanList);
        promise.resolve("group_chat_search_action", bundle);
    }

    /**
     * Synchronized on this view state, so overlapping all-round searches run one after another.
     */
    @Action("tmail_search_action")
    public synchronized void execSearch(LightBundle bundle, ActionPromise promise) {
        String myTemail = (String) bundle.getValue("a_my_temail");
        String keyword = (String) bundle.getValue("a_session_search_key");

        List<CTNSession> sessionList = new ArrayList<>();
        List<String> myTemails = ContactManager.getInstance().getMyTemailList();
        // With no own accounts, searchSession on the empty list gives an empty result, which is
        // stored before resolving.
        if (myTemails == null || myTemails.size() == 0) {
            bundle.putValue("s_search_result", searchSession(sessionList, bundle));
            promise.resolve("tmail_search_action", bundle);
            return;
        }
        for (String my : myTemails) {
            List<CTNSession> sessions = NativeApiServices.ChatServer.getSessionList(my, -1);
            if (sessions == null || sessions.size() == 0) {
                continue;
            }
            sessionList.addAll(sessions);
            // Re-sorting after every merge leaves the combined list ordered by SortByLastMsgTime,
            // newest first, once the loop ends.
            Collections.sort(sessionList, new SortByLastMsgTime());
        }
        //搜索结果加载

        List<TmailSearchBean> sessionResultList = searchSession(sessionList, bundle);
        // Session rows come first, then contact rows. Each group flags its own first row so the
        // list can start a heading there. searchContact returns null only when the account list
        // is empty.
        List<TmailSearchBean> contactSearchBeans = searchContact(bundle, promise);
        if (contactSearchBeans != null && contactSearchBeans.size() > 0) {
            sessionResultList.addAll(contactSearchBeans);
        }
        bundle.putValue("s_search_result", sessionResultList);
        promise.resolve("tmail_search_action", bundle);
    }

    /**
     * Queries contacts matching the keyword for each own account in turn and converts them in the
     * order returned. The first converted row gets the first flag, which starts the contact
     * heading.
     */
    private List<TmailSearchBean> searchContact(LightBundle bundle, ActionPromise promise) {
        String keyword = (String) bundle.getValue("a_session_search_key");
        List<String> myTemails = ContactManager.getInstance().getMyTemailList();
        List<TmailSearchBean> tmailSearchBeenList = new ArrayList<>();
        if (myTemails == null || myTemails.size() == 0) {
            bundle.putValue("s_search_result", tmailSearchBeenList);
            promise.resolve("tmail_search_action", bundle);
            return null;
        }
        for (String myTemail : myTemails) {
            List<CdtpContact> contacts = NativeApiServices.SearchServer.jQueryContact(myTemail,keyword);
            if (contacts == null || contacts.size() == 0) {
                continue;
            }
            for (int i = 0; i < contacts.size(); i++) {
                TmailSearchBean contactSearchBean = contact2Search(contacts.get(i));
                if (null != contactSearchBean) {
                    tmailSearchBeenList.add(contactSearchBean);
                }
            }
        }
        if (!tmailSearchBeenList.isEmpty()) {
            tmailSearchBeenList.get(0).setFirst(true);
        }
        return tmailSearchBeenList;
    }

    /**
     * Maps a contact to a row of type 1004: its address becomes the talker, its owning account the
     * own address, its name the title. A null contact gives a bean with none of these fields set.
     */
    private TmailSearchBean contact2Search(CdtpContact contact) {
        TmailSearchBean bean = new TmailSearchBean();
        if (null != contact) {
            bean.setContact(contact);
            bean.setTalkerTemail(contact.getTemail());
            bean.setMyTemail(contact.getMyTemail());
            bean.setSearchType(1004);
            bean.setAvatar(contact.getAvartar());
            bean.setTitle(contact.getName());
            bean.setAvatarType(Avatar.getAvatarType(contact.getMyTemail(), contact.getTemail()));
        }
        return bean;
    }

    /**
     * Runs each non-null session through filterSearchSession and keeps input order, so the
     * newest-first order from execSearch carries over. Null or empty input returns an empty list.
     */
    private List<TmailSearchBean> searchSession(List<CTNSession> sessions, LightBundle bundle) {
        List<TmailSearchBean> resultList = new ArrayList<>();
        if (sessions == null || sessions.size() == 0) {
            return resultList;
        }
        int flag = (int) bundle.getValue("a_session_flag");
        String myTemail = (String) bundle.getValue("a_my_temail");
        String keyword = (String) bundle.getValue("a_session_search_key");
        for (int i = 0; i < sessions.size(); i++) {
            CTNSession knSession = sessions.get(i);
            if (knSession == null) {
                continue;
            }
            TmailSearchBean bean = filterSearchSession(knSession, keyword);
            if (null != bean) {
                resultList.add(bean);
            }
        }
        if (resultList.size() > 0) {
            resultList.get(0).setFirst(true);
        }
        return resultList;
    }

    /**
     * Matches by case-sensitive substring, first on title or pinyin, then on the talker address.
     * For example, keyword "ab" matches the title "xabc" but not "XABC". An empty title, pinyin or
     * keyword returns null before any check, even if the talker address would match.
     */
    private TmailSearchBean filterSearchSession(CTNSession session, String keyword) {
        String title = session.getTitle();
        String pinyin = session.getTitlePinyin();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(pinyin) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        if (title.contains(keyword) || pinyin.contains(keyword)) {
            TmailSearchBean bean = new TmailSearchBean();
            bean.setTitle(session.getTitle());
            bean.setAvatar(session.getAvatarId());
            bean.setMyTemail(session.getMyTmail());
            bean.setTalkerTemail(session.getTalkerTmail());
            bean.setTitlePinyin(session.getTitlePinyin());
            bean.setSession(session);
            bean.setSearchType(1002);
            bean.setAvatarType(Avatar.getAvatarType(session.getMyTmail(), session.getTalkerTmail()));
            return bean;
        } else if (!TextUtils.isEmpty(session.getTalkerTmail()) && session.getTalkerTmail().contains(keyword)) {
            TmailSearchBean bean = new TmailSearchBean();
            bean.setTitle(session.getTitle());
            bean.setAvatar(session.getAvatarId());
            bean.setMyTemail(session.getMyTmail());
            bean.setTalkerTemail(session.getTalkerTmail());
            bean.setTitlePinyin(session.getTitlePinyin());
            bean.setSession(session);
            bean.setSearchType(1002);
            bean.setAvatarType(Avatar.getAvatarType(session.getMyTmail(), session.getTalkerTmail()));
            return bean;
        }
        return null;
    }

    /**
     * Orders sessions by getLastTime, descending. compare returns 1 when the first session is
     * older, so times 5 and 9 sort as 9 then 5. Equal times keep their input order because
     * Collections.sort is stable.
     */
    class SortByLastMsgTime implements Comparator {
        public int compare(Object o1, Object o2) {
            CTNSession session1 = (CTNSession) o1;
            CTNSession session2 = (CTNSession) o2;
            if (session1.getLastTime() == session2.getLastTime()) {
                return 0;
            } else if (session1.getLastTime() < session2.getLastTime()) {
                return 1;
            } else {
                return -1;
            }
        }
    }


}
