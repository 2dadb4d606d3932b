/*
 * Builds the action that asks for a group's pending invitations, packing two identifiers into a
 * LightBundle under keys that ChatGroupInvitationListState reads back.
 */
package com.garlatro.chat.group;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class ChatGroupInvitationListAction extends AbstractAction {
    private static String prefix = "ChatGroupInvitationListAction";
    public static final String ACTIOIN_INVITE_MY_INVITE_DATA = "TmailInvitationListAction_myInviteData";
    public static final String KEY_INVITE_TEMAIL_TAG = prefix + "_groupTmail";
    public static final String KEY_INVITE_MYTMAIL = prefix + "_mytmail";
    public static final String KEY_INVITE_GROUP_ID = prefix + "groupId";
    /**
     * Key under which the state adds the loaded member list; it is absent when no members were
     * found.
     */
    public static final String KEY_INVITE_DATA = prefix + "_inviteData";
    public static final String ERROR_GC_ERROR = prefix + "_onError";
    public static final String ACTIOIN_INVITE_GET_DATA = "TmailInvitationListAction_getInviteData";

    /**
     * 获取群组中邀请中的成员数据
     *
     * @param folderTmail
     * @param tag
     */
    public static ChatGroupInvitationListAction getInviteData(String folderTmail, String tag) {
        // folderTmail goes under KEY_INVITE_TEMAIL_TAG and tag under KEY_INVITE_GROUP_ID; the
        // invitation fragment passes its own tmail and the group tmail.
        LightBundle bundle = new LightBundle();
        bundle.putValue(KEY_INVITE_TEMAIL_TAG, folderTmail);
        bundle.putValue(KEY_INVITE_GROUP_ID, tag);
        return new ChatGroupInvitationListAction(ACTIOIN_INVITE_GET_DATA, bundle);
    }

    public ChatGroupInvitationListAction(String type, LightBundle data) {
        super(type, data);
    }
}
