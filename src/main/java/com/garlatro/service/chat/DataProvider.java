package com.garlatro.service.chat;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;

import java.util.List;

/**
 * Reads and writes what this device keeps of addresses and groups, through the SDK's store.
 */
public final class DataProvider {

    private DataProvider() {
    }

    /**
     * The details of an address: its key and type, and the name and avatar of its default card
     * (an own address) or of the group; null when the address is unknown.
     */
    public static TmailDetail getTmailDetail(String tmail) {
        CdtpTemail temail = NativeApiServices.ContactServer.jGetTmailDetail(tmail);
        if (temail == null || temail.getCode() != CdtpError.ErrorCode.ERROR_NO_ERROR) {
            return null;
        }
        TmailDetail detail = new TmailDetail();
        detail.setTmail(tmail);
        detail.setPubKey(temail.getPubKey());
        detail.setType(temail.getType());
        CdtpCard card = NativeApiServices.ContactServer.jGetDefultCard(tmail, false);
        if (card != null) {
            detail.setNickname(card.getName());
            detail.setAvatar(card.getAvatar());
            detail.setCardId(card.getCardId());
        } else {
            TNPGroupChat group = NativeApiServices.GroupServer.getGroupInfoFromLocalWithMember("", tmail);
            if (group != null) {
                detail.setNickname(group.getGroupName());
                detail.setAvatar(group.getGroupChatHeadImage());
            }
        }
        return detail;
    }

    /** Forgets what this device keeps of a group. */
    public static void deleteGroupInfo(String groupTmail) {
        NativeApiServices.GroupServer.deleteGroupFromLocal(groupTmail);
    }

    /** Stores synced group members; false when none could be stored. */
    public static boolean updateGroupMembers(List<TNPGroupChatMember> members) {
        return NativeApiServices.GroupServer.saveGroupMembersToLocal(members);
    }
}
