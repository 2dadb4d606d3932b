/*
 * Empty marker object posted on RxBus after a blacklist entry is added.
 */
package com.garlatro.chat.group.view.chatgroupaddblacklist;

public class BlackListEvent {
}
