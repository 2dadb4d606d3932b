/*
 * Runs the group chat cloud search behind GROUP_CHAT_SEARCH_ACTION. It reads the request fields
 * from the action bundle, asks the native group server for one page of 15 messages, and turns
 * those messages into TmailSearchBean rows. The rows and the raw result go back into the same
 * bundle, which is resolved in both outcomes.
 */
package com.garlatro.search.cloudsearch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.search.TmailSearchBean;
import com.garlatro.search.localsearch.EmlBodyBean;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpGroupSearchResult;
import com.garlatro.service.entitys.ItemInfoBean;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TmailCloudsSearchViewState extends AbstractViewState {
    /**
     * A fixed page size is sent with every request; the page number itself comes from the bundle.
     */
    private static final int pageSize = 15;
    @Action(TmailCloudsSearchAction.GROUP_CHAT_SEARCH_ACTION)
    public void groupChatSearch(LightBundle bundle,ActionPromise promise){
        // The casts rely on excuteSearchAction having stored pageNum as an int and REQUESTTIME as
        // a long; any other type would fail with a ClassCastException.
        String key = (String) bundle.getValue(TmailCloudsSearchAction.Keys.KEY);
        String gTmail = (String) bundle.getValue(TmailCloudsSearchAction.Keys.GROUPID);
        String mTmail = (String) bundle.getValue(TmailCloudsSearchAction.Keys.MTMAIL);
        int currentPage = (int) bundle.getValue(TmailCloudsSearchAction.Keys.pageNum);
        long requestTime = (long) bundle.getValue(TmailCloudsSearchAction.Keys.REQUESTTIME);
        // requestTime is passed through unchanged, so each page query carries the time its action
        // was built.
        CdtpGroupSearchResult result = NativeApiServices.GroupServer.jSearchMessages(mTmail,gTmail,key,requestTime,currentPage,pageSize);
        if(result != null){
            List<TmailSearchBean> searchBeans = getTmailSearchBeans(mTmail, gTmail, result.getList());
            bundle.putValue(TmailCloudsSearchAction.Keys.S_SEARCH_RESULT_LIST, searchBeans);
            bundle.putValue(TmailCloudsSearchAction.Keys.S_SEARCH_RESULT, result);
            promise.resolve(bundle);
        }else {
            promise.resolve(bundle);
        }
    }

    @NonNull
    private List<TmailSearchBean> getTmailSearchBeans(String mTmail, String gTmail, List<CTNMessage> list) {
        if(list == null|| list.isEmpty())return null;
        List<TmailSearchBean> datas = new ArrayList<>();
        GroupChatManager.getInstance().getGroupInfoFromLocal(mTmail, gTmail);
        for (CTNMessage cMesssage : list) {
            if(cMesssage == null){
                continue;
            }
            TmailSearchBean tmailSearchBean = new TmailSearchBean();
            tmailSearchBean.setMyTemail(mTmail);
            tmailSearchBean.setTalkerTemail(gTmail);
            tmailSearchBean.setSearchType(TmailCloudsSearchAction.Keys.SINGLE_CHAT_TYPE);
            // The avatar and nickname come from ChatUtils.getAvatar, which is told whether the
            // sender is the current user; that nickname becomes the row title.
            ItemInfoBean itemBean = ChatUtils.getAvatar(TextUtils.equals(mTmail, cMesssage.getFrom()),cMesssage.getType(), mTmail, cMesssage.getFrom(), gTmail, "");
            tmailSearchBean.setAvatar(itemBean.getAvatar());
            tmailSearchBean.setTitle(itemBean.getNickName());
            // Content type 22 messages carry an "emlBody" JSON whose "subject" is itself a JSON
            // list. The first entry's text becomes the mail title. A parse error leaves the
            // title unset, but the message stays listed.
            if(cMesssage.getContentType() == MsgConstants.MsgType.MSG_MAIL && !TextUtils.isEmpty(cMesssage.getExt())) {
                try {
                    JSONObject obj = new JSONObject(cMesssage.getExt());
                    if(!obj.isNull("emlBody")){
                        String emlBodyJson = obj.getString("emlBody");
                        if(!TextUtils.isEmpty(emlBodyJson)){
                            JSONObject bodyObj = new JSONObject(emlBodyJson);
                            if(!bodyObj.isNull("subject")) {
                                String subjectJson = bodyObj.getString("subject");
                                if(!TextUtils.isEmpty(subjectJson)){
                                    List<EmlBodyBean.SubjectBean> subject = new Gson().fromJson(subjectJson, new TypeToken<List<EmlBodyBean.SubjectBean>>() {
                                    }.getType());
                                    if(subject != null  && subject.size() > 0){
                                        tmailSearchBean.setEmlTitle(subject.get(0).getText());
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
            // The avatar type is derived from the current user and the sender, separately from the
            // avatar lookup above.
            tmailSearchBean.setAvatarType(Avatar.getAvatarType(mTmail, cMesssage.getFrom()));
            // The original message is kept on the bean because the adapter reads its time, content
            // and sender, and the fragment opens the chat from its id.
            tmailSearchBean.setcMesssage(cMesssage);
            datas.add(tmailSearchBean);
        }
        return datas;
    }
}
