/*
 * Turns a group's member list into relation details for the remove-member screen and filters them
 * by a search key. initData must run first: it converts the members, leaves out the current user
 * and caches the result. searchContact then scans that cache through TaskDispatcher and returns
 * the matches through the promise. Both handlers write their results into the same bundle they
 * received.
 */
package com.garlatro.chat.group;

import android.text.TextUtils;

import com.garlatro.bean.DefaultTMailRelationDetail;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.interfaces.ITmailRelationDetail;
import com.garlatro.chat.utils.PinyinUtils;
import com.garlatro.service.message.TmailDetail;
import com.syvero.tdispatcher.TaskDispatcher;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatGroupRemoveMemberState extends AbstractViewState {

    /**
     * Filled by getTmailRelationList; it stays null until initData runs, and searchContact does
     * nothing while it is null.
     */
    private List<ITmailRelationDetail> tmailRelationDetails;

    @Action(ChatGroupRemoveMemberAction.ACTION_INIT_DATA_ACTION)
    public void initData(LightBundle bundle,ActionPromise promise) {
        // The map must hold the member list under "all_list" and the current user's tmail under
        // "my_tmail".
        Map<String, Object> resultMap = (Map) bundle.getValue(ChatGroupRemoveMemberAction.KEY_PARAM_MAP);
        List<TNPGroupChatMember> allList = (List) resultMap.get("all_list");
        String myTmail = (String) resultMap.get("my_tmail");
        bundle.putValue(ChatGroupRemoveMemberAction.KEY_GROUP_MEMBER_LIST,getTmailRelationList(myTmail,allList));
        promise.resolve(ChatGroupRemoveMemberAction.ACTION_INIT_DATA_ACTION,bundle);
    }

    /**
     * Adds one entry for each non-null member whose tmail differs from myTmail, so the user never
     * appears in their own removal list. The passive side holds the member's details and the
     * active side holds only the user's tmail.
     */
    private List<ITmailRelationDetail> getTmailRelationList(String myTmail, List<TNPGroupChatMember> chatMemberList) {
        List<ITmailRelationDetail> mList = new ArrayList<>();
        for(TNPGroupChatMember member:chatMemberList){
            DefaultTMailRelationDetail relationDetail = new DefaultTMailRelationDetail();
            if(member != null && !TextUtils.equals(member.getMemberTmail(),myTmail)){
                TmailDetail passiveDetail = new TmailDetail();
                TmailDetail activeDetail = new TmailDetail();

                passiveDetail.setTmail(member.getMemberTmail());
                passiveDetail.setAvatar(member.getHeadImage());
                passiveDetail.setInfourl(member.getMemberVCard());
                if(!TextUtils.isEmpty(member.getNickname())){
                    passiveDetail.setNickname(member.getNickname());
                }else{
                    // With no nickname, the part of the tmail before @ is used, so each entry has
                    // a name to show and to search.
                    passiveDetail.setNickname(getTmailName(member.getMemberTmail()));
                }
                if(!TextUtils.isEmpty(member.getNicknamePinYin())){
                    passiveDetail.setNicknamespell(member.getNicknamePinYin());
                }else{
                    // Without a stored pinyin, it is computed from the nickname chosen above,
                    // which may be that fallback name.
                    passiveDetail.setNicknamespell(PinyinUtils.getIntance().getPinyin(passiveDetail.getNickname()));
                }
                passiveDetail.setSrc(0);

                activeDetail.setTmail(myTmail);
                relationDetail.setPassiveTmail(passiveDetail);
                relationDetail.setActiviteTmail(activeDetail);
                mList.add(relationDetail);
            }

        }
        // The list is stored as well as returned so that later searches reuse it.
        tmailRelationDetails = mList;
        return mList;
    }

    /**
     * Returns the text before the first @, or an empty string when tmail is empty or has no @. If
     * tmail is only "@", split yields an empty array and the whole tmail is returned.
     */
    private String getTmailName(String tmail){
        String name = "";
        if(TextUtils.isEmpty(tmail) || !tmail.contains("@")){
            return name;
        }
        String[] parts = tmail.split("@");
        if(parts != null && parts.length > 0){
            name = parts[0];
            return name;
        }
        return tmail;
    }

    @Action(ChatGroupRemoveMemberAction.ACTION_SEARCH_CONTENT)
    public void searchContact(final LightBundle lightBundle,final ActionPromise promise) {
        // Before initData runs, the cache is null and the promise is never resolved.
        if (tmailRelationDetails == null) {
            return;
        }
        final String searchKey = (String) lightBundle.getValue(ChatGroupRemoveMemberAction.KEY_SEARCH_KEY);
        final List<ITmailRelationDetail> relationDetails = new ArrayList<>();
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                for (ITmailRelationDetail iTmailRelationDetail : tmailRelationDetails) {
                    // The cast holds because getTmailRelationList only adds
                    // DefaultTMailRelationDetail entries.
                    DefaultTMailRelationDetail defaultTMailRelationDetail = (DefaultTMailRelationDetail) iTmailRelationDetail;
                    if (defaultTMailRelationDetail.getPassiveTmail() != null) {
                        TmailDetail detail=defaultTMailRelationDetail.getPassiveTmail();
                        if (searchHit(searchKey, detail)) {
                            relationDetails.add(defaultTMailRelationDetail);
                        }
                    }
                }
                // The matches and the key go back into the incoming bundle, so the view can tell
                // which key the results belong to.
                lightBundle.putValue(ChatGroupRemoveMemberAction.KEY_SEARCH_KEY, searchKey);
                lightBundle.putValue(ChatGroupRemoveMemberAction.KEY_SEARCH_DATA, relationDetails);
                promise.resolve(ChatGroupRemoveMemberAction.ACTION_SEARCH_CONTENT, lightBundle);
            }
        });
    }

    // Matches the full pinyin, the pinyin initials, the nickname or the tmail's local part.
    private boolean searchHit(String key, TmailDetail iTmailRelationDetail) {
        String nickNameSpell = iTmailRelationDetail.getNicknamespell();
        if (nickNameSpell.contains(key)) {
            return true;
        }
        // Initials are the first letter of each space-separated pinyin syllable: "zhang san"
        // becomes "zs", so the key "zs" matches here.
        if (!TextUtils.isEmpty(nickNameSpell)) {
            String[] spellNames = nickNameSpell.split(" ");
            StringBuilder firstSpwllNicknameBuilder = new StringBuilder();
            for (int i = 0; i < spellNames.length; i++) {
                if (!spellNames[i].isEmpty()) {
                    firstSpwllNicknameBuilder.append(spellNames[i].charAt(0));
                }
            }
            if (firstSpwllNicknameBuilder.toString().contains(key)) {
                return true;
            }
        }

        String nikeName = iTmailRelationDetail.getNickname();

        if (!TextUtils.isEmpty(nikeName) && nikeName.contains(key)) {
            return true;
        }

        // Only the part before @ is compared, so a key that matches only the domain does not hit.
        String tmail = getTmailName(iTmailRelationDetail.getTmail());
        if (!TextUtils.isEmpty(tmail) && tmail.contains(key)) {
            return true;
        }
        return false;
    }

}
