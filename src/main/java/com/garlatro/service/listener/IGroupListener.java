/*
 * Implementations receive group events. Every method is abstract, so an implementer must supply
 * all sixteen, even if some have empty bodies. Most calls carry the receiving account, the group
 * and the member who acted, and some also pass the CTNMessage that brought the event.
 */
package com.garlatro.service.listener;

import com.garlatro.service.message.CTNMessage;

/**
 * Group events of the SDK, most of them caused by other members. myTmail is the account the
 * event reached, groupId the group's temail.
 */
public interface IGroupListener {

    /**
     * Takes no account argument, unlike most of the other methods in this interface.
     */
    void onCreateGroup(String groupTmail, String groupId);

    void onRecvInvitation(String myTmail, String groupId, String from, CTNMessage msg);

    void onRecvJoinApplication(String myTmail, String groupId, String userId, String reason);

    void onRecvJoinApproval(String myTmail, String groupId, String from, CTNMessage msg);

    void onRecvAcception(String myTmail, String groupId, String from);

    void onRecvDeclination(String myTmail, String groupId, String from);

    void onRecvJoinRejection(String myTmail, String groupId, String from);

    void onNewMemberJoinGroup(String myTmail, String groupId, String userId, CTNMessage msg);

    /**
     * Has the same shape as memberChangedInAdminRole: op and result arrive as two separate
     * booleans.
     */
    void memberChangedInBlackList(String myTmail, String groupId, String from, boolean op, boolean result);

    void memberChangedInAdminRole(String myTmail, String groupId, String from, boolean op, boolean result);

    void onLeaveGroup(String myTmail, String groupId, String from, CTNMessage msg);

    void onKickedOutOfGroup(String myTmail, String groupId, String from, CTNMessage msg);

    void onGroupDisbanded(String myTmail, String groupId, String from);

    void onReceiveGroupCardUpdated(String myTmail, String groupId, String from, CTNMessage msg);

    void onReceiveMemberNameUpdated(String myTmail, String groupId, String from);

    /**
     * This method and onCreateGroup are the only two without myTmail. config arrives as an
     * unparsed string.
     */
    void onReceiveSettingUpdated(String groupId, String config);
}
