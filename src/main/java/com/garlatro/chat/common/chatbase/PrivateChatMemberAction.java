/*
 * Packs the four request values for loading a private chat's member list into a LightBundle and
 * wraps them in a GET_CHAT_MEMBER_LIST action. The view state answers that action with a list
 * stored under S_MEMBER_LIST.
 */
package com.garlatro.chat.common.chatbase;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class PrivateChatMemberAction extends AbstractAction {

    private static final String PREFIX = "PrivateChatMemberAction";
    /**
     * The prefix is joined to the suffix with no separator, giving
     * PrivateChatMemberActionGET_CHAT_MEMBER_LIST.
     */
    public static final String GET_CHAT_MEMBER_LIST = PREFIX + "GET_CHAT_MEMBER_LIST";

    /**
     * getChatMemberList sets the keys starting with A_ on the request; the view state puts its
     * result list under S_MEMBER_LIST.
     */
    public interface Keys {
        String A_MY_TMAIL = "A_MY_TMAIL";
        String A_GROUP_TMAIL = "A_GROUP_TMAIL";
        String A_CHAT_FROM = "A_CHAT_FROM";
        String A_CHAT_MEMBER = "A_CHAT_MEMBER";
        String S_MEMBER_LIST = "S_MEMBER_LIST";
    }

    public PrivateChatMemberAction(String actionName, LightBundle lightBundle) {
        super(actionName, lightBundle);
    }

    public static PrivateChatMemberAction getChatMemberList(String myTmail, String groupTmail, String chatFrom, String chatMember) {
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(Keys.A_MY_TMAIL, myTmail);
        lightBundle.putValue(Keys.A_GROUP_TMAIL, groupTmail);
        lightBundle.putValue(Keys.A_CHAT_FROM, chatFrom);
        lightBundle.putValue(Keys.A_CHAT_MEMBER, chatMember);
        return new PrivateChatMemberAction(GET_CHAT_MEMBER_LIST, lightBundle);
    }
}
