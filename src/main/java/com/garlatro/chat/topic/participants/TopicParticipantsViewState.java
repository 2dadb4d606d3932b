/*
 * Answers GET_PARTICIPANTS_ACTION by loading a topic session's participants from the native topic
 * service and turning them into contact rows. The list holds the owner first, then receivers, then
 * CC contacts, with null entries skipped, and each row is a type 2 bean. Results are written into
 * the incoming bundle and resolved. Missing input or data rejects with code -1 and an empty
 * message.
 */
package com.garlatro.chat.topic.participants;

import android.content.Context;
import android.text.TextUtils;

import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpTopicParticipants;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class TopicParticipantsViewState extends AbstractViewState {
    @Action(TopicParticipantsAction.GET_PARTICIPANTS_ACTION)
    public void getParticipants(LightBundle bundle, ActionPromise promise){
        String sessionId = (String) bundle.getValue(TopicParticipantsAction.Keys.A_SESSION_ID);
        Context context = (Context) bundle.getValue(TopicParticipantsAction.Keys.A_CONTEXT);

        // Rejects before any lookup when the session id is empty or no Context was passed.
        if(TextUtils.isEmpty(sessionId) || context == null) {
            promise.reject(TopicParticipantsAction.GET_PARTICIPANTS_ACTION,-1,"");
            return;
        }

        CdtpTopicParticipants mTopicParticipants = NativeApiServices.TopicManager.jGetTopicParticipants(sessionId);
        if(mTopicParticipants == null) {
            promise.reject(TopicParticipantsAction.GET_PARTICIPANTS_ACTION,-1,"");
            return;
        }

        List<ParticipantsBean> participantstList = new ArrayList<>();

        CdtpContact owner = mTopicParticipants.getContact();
        if(owner != null) {
            TmailInitManager tmailInitManager = new TmailInitManager();
            List<String> tmails = tmailInitManager.getTemails();
            // When the owner is one of the logged-in addresses, their default card replaces name,
            // title, avatar and card text. myTemail is set to the owner's own address so the row
            // opens as one's own card.
            if(tmails.contains(owner.getTemail())) {
                CdtpCard card = ContactManager.getInstance().getDefaultCard(owner.getTemail(),false);
                if(card != null) {
                    String temail = owner.getTemail();
                    String avatar = card.getAvatar();
                    // Both arguments are the owner's address, since the card is the owner's own.
                    int avatarType = Avatar.getAvatarType(temail, temail);
                    owner.setAvartar(avatar);
                    owner.setAvatarType(avatarType);
                    owner.setTitle(card.getTitle());
                    owner.setCardContent(card.getContent());
                    owner.setName(card.getName());
                    owner.setMyTemail(temail);
                }
            }
            ParticipantsBean bean = new ParticipantsBean(2);
            bean.setContact(owner);
            participantstList.add(bean);
        }

        List<CdtpContact> receivers = mTopicParticipants.getReceivers();
        if(receivers != null && !receivers.isEmpty()) {
            for(CdtpContact contact:receivers) {
                if(contact == null) {
                    continue;
                }
                participantstList.add(getParticipantContact(contact));
            }
        }

        List<CdtpContact> ccs = mTopicParticipants.getCcs();
        if(ccs != null && !ccs.isEmpty()) {
            for(CdtpContact contact:ccs) {
                if(contact == null) {
                    continue;
                }
                participantstList.add(getParticipantContact(contact));
            }
        }

        // Records a logged-in address that some row's contact has as myTemail. The break leaves
        // only the inner loop, so with two matching logged-in addresses, the one later in the
        // login list is what stays in the bundle.
        TmailInitManager tmailInitManager = new TmailInitManager();
        List<String> tmails = tmailInitManager.getTemails();
        if(tmails != null && !tmails.isEmpty()) {
            for(String s:tmails){
                for(ParticipantsBean participants:participantstList){
                    CdtpContact contact = participants.getContact();
                    if(TextUtils.equals(contact.getMyTemail(), s)) {
                        bundle.putValue(TopicParticipantsAction.Keys.S_MY_TMAIL,s);
                        break;
                    }
                }
            }
        }
        bundle.putValue(TopicParticipantsAction.Keys.S_PARTICIPANTS,participantstList);
        // The count is the row count, owner included; for example, an owner, two receivers and one
        // CC give 4.
        bundle.putValue(TopicParticipantsAction.Keys.S_PARTICIPANTS_COUNT,participantstList.size());
        promise.resolve(TopicParticipantsAction.GET_PARTICIPANTS_ACTION,bundle);

    }

    /**
     * Prefers the stored contact for this address pair, falling back to the contact from the topic
     * data.
     */
    private ParticipantsBean getParticipantContact(CdtpContact contact) {
        ParticipantsBean bean = new ParticipantsBean(2);
        CdtpContact contactDB = ContactManager.getInstance().getContact(contact.getTemail(), contact.getMyTemail());
        if (contactDB == null) {
            contactDB = contact;
        }
        // Only a missing avatar is filled, using the row's own account or, if it has none, the
        // first logged-in address.
        if (TextUtils.isEmpty(contactDB.getAvartar())) {
            String temail = contact.getMyTemail();
            temail = TextUtils.isEmpty(temail) ? getLoginFirstTmail() : temail;
            contactDB.setAvartar(Avatar.getSingleTalkerAvatar(temail, contact.getTemail()));
        }
        // The avatar type is recomputed on every call, whichever contact object was chosen.
        contactDB.setAvatarType(Avatar.getAvatarTypeByContact(MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, contact.getMyTemail(), contact.getTemail()));
        bean.setContact(contactDB);
        return bean;
    }

    private String getLoginFirstTmail() {
        String temail = "";
        TmailInitManager tmailInitManager = new TmailInitManager();
        List<String> tmails = tmailInitManager.getTemails();
        // Returns "" when no address is logged in; otherwise returns the first one in the
        // manager's list.
        if (!tmails.isEmpty()) {
            temail = tmails.get(0);
        }
        return temail;
    }
}
