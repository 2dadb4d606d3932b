/*
 * Factories for the apply-list screen's actions: loading a group's join requests, auditing one
 * request and removing one. Each factory packs its arguments into a LightBundle under the Keys
 * constants and wraps it with the matching action string for the dispatcher.
 */
package com.garlatro.chat.group.applylist;

import com.garlatro.bean.chat.TNPGroupChatMember;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class ChatGroupApplyListAction extends AbstractAction {

    private static final String PREFIX = "ChatGroupApplyListAction";
    public static final String GET_APPLY_MEMBER_LIST = PREFIX + "GET_APPLY_MEMBER_LIST";
    /**
     * The prefix keeps these strings apart from the detail action's, so this one is
     * "ChatGroupApplyListActionREJECT_APPLY" and the detail one is
     * "ChatGroupApplyDetailActionREJECT_APPLY".
     */
    public static final String REJECT_APPLY = PREFIX + "REJECT_APPLY";
    public static final String REMOVE_APPLY = PREFIX + "REMOVE_APPLY";

    /**
     * The key strings match ChatGroupApplyDetailAction.Keys one for one. The detail view state and
     * fragment both use S_GROUP_MEMBER and S_ERROR from here.
     */
    public interface Keys {

        // a
        String A_MY_TMAIL = "A_MY_TMAIL";
        String A_GROUP_TMAIL = "A_GROUP_TMAIL";
        String A_GROUP_MEMBER = "A_GROUP_MEMBER";
        String A_APPROVED = "A_APPROVED";

        // s
        String S_MEMBER_LIST = "S_MEMBER_LIST";
        String S_GROUP_MEMBER = "S_GROUP_MEMBER";
        String S_ERROR = "S_ERROR";
    }

    //获取申请列表
    public static ChatGroupApplyListAction getApplyMemberList(String myTmail, String groupTmail){
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_MY_TMAIL, myTmail);
        bundle.putValue(Keys.A_GROUP_TMAIL, groupTmail);
        return new ChatGroupApplyListAction(GET_APPLY_MEMBER_LIST, bundle);
    }

    /**
     * @param approved 是否同意
     */
    public static ChatGroupApplyListAction auditApplyJoinGroup(String myTmail, String groupTmail, TNPGroupChatMember member, boolean approved){
        // Takes the same arguments as the detail action's audit, but is dispatched under this
        // class's REJECT_APPLY whatever the approved flag is.
        LightBundle bundle = new LightBundle();
        bundle.putValue(ChatGroupApplyListAction.Keys.A_MY_TMAIL, myTmail);
        bundle.putValue(ChatGroupApplyListAction.Keys.A_GROUP_TMAIL, groupTmail);
        bundle.putValue(ChatGroupApplyListAction.Keys.A_GROUP_MEMBER, member);
        bundle.putValue(ChatGroupApplyListAction.Keys.A_APPROVED, approved);
        return new ChatGroupApplyListAction(REJECT_APPLY, bundle);
    }

    /**
     * Takes no approved flag; only the two tmails and the member are packed.
     */
    public static ChatGroupApplyListAction removeApplyMember(String myTmail, String groupTmail, TNPGroupChatMember member){
        LightBundle bundle = new LightBundle();
        bundle.putValue(ChatGroupApplyListAction.Keys.A_MY_TMAIL, myTmail);
        bundle.putValue(ChatGroupApplyListAction.Keys.A_GROUP_TMAIL, groupTmail);
        bundle.putValue(ChatGroupApplyListAction.Keys.A_GROUP_MEMBER, member);
        return new ChatGroupApplyListAction(REMOVE_APPLY, bundle);
    }

    public ChatGroupApplyListAction(String action, LightBundle bundle) {
        super(action, bundle);
    }
}
