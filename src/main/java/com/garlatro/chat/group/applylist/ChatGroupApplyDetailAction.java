/*
 * Packs the arguments for an approve-or-reject decision on one join request into a LightBundle and
 * wraps it in an action for the dispatcher. ChatGroupApplyDetailViewState reads the same A_ keys
 * back.
 */
package com.garlatro.chat.group.applylist;

import com.garlatro.bean.chat.TNPGroupChatMember;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class ChatGroupApplyDetailAction extends AbstractAction {

    private static final String PREFIX = "ChatGroupApplyDetailAction";
    /**
     * One action string covers both outcomes, and the A_APPROVED flag tells them apart; its value
     * is "ChatGroupApplyDetailActionREJECT_APPLY".
     */
    public static final String REJECT_APPLY = PREFIX + "REJECT_APPLY";

    /**
     * A_ keys carry the request arguments and S_ keys name result values.
     */
    public interface Keys {

        // a
        String A_MY_TMAIL = "A_MY_TMAIL";
        String A_GROUP_TMAIL = "A_GROUP_TMAIL";
        String A_GROUP_MEMBER = "A_GROUP_MEMBER";
        String A_APPROVED = "A_APPROVED";

        // s
        String S_GROUP_MEMBER = "S_GROUP_MEMBER";
        String S_ERROR = "S_ERROR";
    }

    /**
     * @param approved 是否同意
     */
    public static ChatGroupApplyDetailAction auditApplyJoinGroup(String myTmail, String groupTmail, TNPGroupChatMember member, boolean approved){
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_MY_TMAIL, myTmail);
        bundle.putValue(Keys.A_GROUP_TMAIL, groupTmail);
        bundle.putValue(Keys.A_GROUP_MEMBER, member);
        bundle.putValue(Keys.A_APPROVED, approved);
        return new ChatGroupApplyDetailAction(REJECT_APPLY, bundle);
    }

    public ChatGroupApplyDetailAction(String action, LightBundle bundle) {
        super(action, bundle);
    }
}
