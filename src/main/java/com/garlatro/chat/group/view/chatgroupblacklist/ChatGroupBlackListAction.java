/*
 * Builds the named actions that drive the group blacklist screen. Each static factory packs its
 * arguments into a LightBundle under constants from Keys, then wraps the bundle in a
 * ChatGroupBlackListAction whose name selects the operation. Action names and keys share one
 * prefix, so a handler reads the values back with the same Keys constants used to store them.
 */
package com.garlatro.chat.group.view.chatgroupblacklist;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class ChatGroupBlackListAction extends AbstractAction {
    /**
     * The prefix is joined with no separator, so ACTION_GET_BLACKLIST becomes
     * "ChatGroupBlackListActionblacklist" and KEY_BLACKLIST becomes
     * "ChatGroupBlackListActionblack_list".
     */
    private static final String prefix = "ChatGroupBlackListAction";

    public static final String ACTION_GET_BLACKLIST = prefix+"blacklist";
    public static final String ACTION_REMOVE_FROM_BLACKLIST = prefix+"remove_from_blacklist";
    public static final String ACTION_ADD_TO_BLACKLIST = prefix+"add_to_blacklist";
    public static final String ACTION_SEARCH = prefix+"search_of_blacklist";

    private String groupTmail;
    private String mTmail;
    private String sessionID;

    public ChatGroupBlackListAction(String name, LightBundle argv) {
        super(name, argv);
    }

    @Action
    public static ChatGroupBlackListAction getAction(String sessionId, String mTmail, String toTmail) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.KEY_MTMAIL, mTmail);
        bundle.putValue(Keys.KEY_GROUPTMAIL, toTmail);
        bundle.putValue(Keys.KEY_SESSIONID, sessionId);
        return new ChatGroupBlackListAction(ACTION_GET_BLACKLIST, bundle);
    }

    @Action
    public static ChatGroupBlackListAction searchOfBlacklist(String search) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.KEY_SEARCHKEY, search);
        return new ChatGroupBlackListAction(ACTION_SEARCH, bundle);
    }

    @Action
    public static ChatGroupBlackListAction removeFromBlacklist(String chatId, String toTmail, String fromTmail, List<String> tmails) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.KEY_TEMAILS, tmails);
        bundle.putValue(Keys.KEY_MTMAIL, toTmail);
        bundle.putValue(Keys.KEY_GROUPTMAIL, fromTmail);
        bundle.putValue(Keys.KEY_SESSIONID, chatId);
        return new ChatGroupBlackListAction(ACTION_REMOVE_FROM_BLACKLIST, bundle);
    }

    @Action
    public static ChatGroupBlackListAction addToBlacklist(String chatId, String toTmail, String fromTmail, List<String> tmails) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.KEY_TEMAILS, tmails);
        bundle.putValue(Keys.KEY_MTMAIL, toTmail);
        bundle.putValue(Keys.KEY_GROUPTMAIL, fromTmail);
        bundle.putValue(Keys.KEY_SESSIONID, chatId);
        return new ChatGroupBlackListAction(ACTION_ADD_TO_BLACKLIST, bundle);
    }

    /**
     * None of the factories in this class sets KEY_BLACKLIST or KEY_SEARCH_RESULT; the other keys
     * carry factory inputs.
     */
    public interface Keys {
        String KEY_BLACKLIST = prefix + "black_list";
        String KEY_TEMAILS = prefix + "temails";
        String KEY_MTMAIL = prefix + "mTmail";
        String KEY_GROUPTMAIL = prefix + "grouptmail";
        String KEY_SEARCHKEY = prefix + "search_key";
        String KEY_SEARCH_RESULT = prefix + "search_result";
        String KEY_SESSIONID = prefix + "sessionID";
    }
}
