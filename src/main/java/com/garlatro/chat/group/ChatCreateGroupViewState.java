/*
 * Handles the two group-creation actions. initData gathers a default contact card for each locally
 * known address, and createChatGroup builds a group record from the action's bundle, waits for its
 * vCard string, registers the group and settles the promise by the returned error code.
 */
package com.garlatro.chat.group;

import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;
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

public class ChatCreateGroupViewState extends AbstractViewState {

    @Action(ChatCreateGroupAction.ACTION_INIT_DATA)
    public void initData(LightBundle bundle, ActionPromise promise){
        // A null or empty address list leaves "cdtpCards" out of the bundle; the promise is still
        // resolved with the same bundle.
        List<String> tmailModels = new TmailInitManager().getTemails();
        List<String> tmails = new ArrayList<>();
        if(tmailModels != null && !tmailModels.isEmpty()){
            tmails.addAll(tmailModels);
        }
        if(!tmails.isEmpty()){
            List<CdtpCard> cdtpCards = new ArrayList<>();
            for(String tmail : tmails){
                if(TextUtils.isEmpty(tmail)){
                    continue;
                }
                // Addresses with no default card are skipped, so the card list can be shorter than
                // the address list.
                CdtpCard card = ContactManager.getInstance().getDefaultCard(tmail, false);
                if(card != null){
                    cdtpCards.add(card);
                }

            }
            bundle.putValue("cdtpCards", cdtpCards);
        }
        promise.resolve(ChatCreateGroupAction.ACTION_INIT_DATA, bundle);
    }

    @Action(ChatCreateGroupAction.ACTION_CREATE_GROUP_ACTION)
    public void createChatGroup(LightBundle bundle, ActionPromise promise){
        // With a null bundle nothing runs and the promise is neither resolved nor rejected.
        if(bundle != null){
            String groupTmail = bundle.getString(ChatCreateGroupAction.KEY_GROUP_ADDRESS, "");
            String groupName = bundle.getString(ChatCreateGroupAction.KEY_GROUP_NAME, "");
            String groupAvatar = bundle.getString(ChatCreateGroupAction.KEY_GROUP_AVATAR, "");
            // Supplies both the creator address and the creator card content.
            CdtpCard cdtpCard = (CdtpCard) bundle.getValue(ChatCreateGroupAction.KEY_CARD_INFO);
            // Missing type entries default to 0.
            int groupType = bundle.getInt(ChatCreateGroupAction.KEY_GROUP_TYPE, 0);
            int groupInteractType = bundle.getInt(ChatCreateGroupAction.KEY_GROUP_CONTENT_TYPE, 0);

            TNPGroupChat tnpGroupChat = new TNPGroupChat();
            tnpGroupChat.setGroupTmail(groupTmail);
            tnpGroupChat.setGroupName(groupName);
            tnpGroupChat.setGroupChatHeadImage(groupAvatar);
            tnpGroupChat.setCreatorTmail(cdtpCard.getTemail());
            tnpGroupChat.setGroupType(groupType);
            tnpGroupChat.setInteractType(groupInteractType);
            tnpGroupChat.setCreatorCard(cdtpCard.getContent());

            // Wait for the group vCard to be built before registering the group
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // The keys name vCard properties: N for the group name, PHOTO, EMAIL#WORK for the
            // group address and an empty NOTE.
            Map<String, Object> map = new HashMap<>();
            map.put("N", groupName);
            map.put("PHOTO", groupAvatar);
            map.put("EMAIL#WORK", groupTmail);
            map.put("NOTE", "");
            MessageModel.getInstance().builderDataToVCardStr(map, new Resolve<String>() {
                @Override
                public void call(String groupCard) {
                    tnpGroupChat.setGroupCard(groupCard);
                    countDownLatch.countDown();
                }
            });
            // await blocks the calling thread until the Resolve callback counts down; if
            // interrupted, the trace is printed and registration proceeds even when setGroupCard
            // has not run.
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            CdtpError error = NativeApiServices.GroupServer.registerGroup(tnpGroupChat);
            // Only an error object carrying ERROR_NO_ERROR counts as success; a null result
            // rejects with ERROR_GENERAL_ERROR and no description.
            if(error != null && error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR){
                promise.resolve(ChatCreateGroupAction.ACTION_CREATE_GROUP_ACTION, bundle);
            }else {
                promise.reject(ChatCreateGroupAction.ACTION_CREATE_GROUP_ACTION, error != null ? error.getErrorCode() : CdtpError.ErrorCode.ERROR_GENERAL_ERROR, error != null ? error.getDescription() : null);
            }

        }
    }
}
