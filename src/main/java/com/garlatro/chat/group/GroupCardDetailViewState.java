/*
 * Answers the group card init action from local storage. It loads the group record, copies any
 * non-empty photo, name and note from the record's parsed vCard, sets the head image from
 * Avatar.getGroupAvatar, attaches the local member list, and resolves with the record under
 * KEY_GROUP_CHAT_INFO. When there is no local record it rejects with code -1 and an empty reason.
 * A null bundle gets neither a resolve nor a reject.
 */
package com.garlatro.chat.group;

import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

public class GroupCardDetailViewState extends AbstractViewState {
    @Action(GroupCardDetailAction.ACTION_INIT_DATA)
    public void initData(LightBundle bundle,ActionPromise actionPromise){
       if(bundle!=null){
           String myTmail = (String) bundle.getValue("myTmail");
           String groupTmail = (String) bundle.getValue("groupTmail");
           TNPGroupChat groupInfoFromLocal = GroupChatManager.getInstance().getGroupInfoFromLocal(myTmail,groupTmail);
           if(groupInfoFromLocal!=null){
               String groupCard = groupInfoFromLocal.getGroupCard();
               CdtpVCardInfo cdtpVCardInfo = ContactManager.getInstance().parseVcard(groupCard);
               if(cdtpVCardInfo != null){
                   if (!TextUtils.isEmpty(cdtpVCardInfo.PHOTO.m_value)) {
                       groupInfoFromLocal.setGroupChatHeadImage(cdtpVCardInfo.PHOTO.m_value);
                   }
                   if (!TextUtils.isEmpty(cdtpVCardInfo.N.m_value)) {
                       groupInfoFromLocal.setGroupName(cdtpVCardInfo.N.m_value);
                   }
                   if (!TextUtils.isEmpty(cdtpVCardInfo.NOTE.m_value)) {
                       groupInfoFromLocal.setGroupChatName(cdtpVCardInfo.NOTE.m_value);
                   }
               }
               // This replaces the head image with Avatar.getGroupAvatar's result whether or not
               // the vCard supplied a photo, so the fragment receives that value.
               groupInfoFromLocal.setGroupChatHeadImage(Avatar.getGroupAvatar(myTmail,groupInfoFromLocal.getGroupTmail()));
               ChatUtils.getInstance().removeAvatarCache(groupInfoFromLocal.getGroupChatHeadImage());
               // Dispatches BusinessNoticeAction.updateAvatar for this group right after the head
               // image is set.
               ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.updateAvatar(groupInfoFromLocal.getGroupTmail()));
               groupInfoFromLocal.setMembers(GroupChatManager.getInstance().getGroupMembersFromLocal(myTmail,groupTmail));
               // The incoming bundle is reused, so the result still carries "myTmail" and
               // "groupTmail" alongside the record.
               bundle.putValue(GroupCardDetailAction.KEY_GROUP_CHAT_INFO,groupInfoFromLocal);
               actionPromise.resolve(GroupCardDetailAction.ACTION_INIT_DATA,bundle);
           }else {
               actionPromise.reject(GroupCardDetailAction.ACTION_INIT_DATA,-1,"");
           }
       }
    }
}
