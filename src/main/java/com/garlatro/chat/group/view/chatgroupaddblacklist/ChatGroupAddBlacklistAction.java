/*
 * Builds the add-to-blacklist action: a static factory packs the caller's context, session ID, own
 * address, group address and address list into a LightBundle, and the view state reads them back
 * under the same Keys constants.
 */
package com.garlatro.chat.group.view.chatgroupaddblacklist;

import android.content.Context;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class ChatGroupAddBlacklistAction extends AbstractAction {

    /**
     * The shared prefix keeps this action's name and bundle keys apart from those of other
     * actions.
     */
    private static final String prefix = "ChatGroupAddBlacklistAction_";
    public static final String ACTION_ADD_BLACKLIST = prefix + "add_blacklist";

    public interface Keys {
        String KEY_CONTEXT = prefix + "context";
        String KEY_MTMAIL = prefix + "mTmail";
        String KEY_GROUPTMAIL = prefix + "grouptmail";
        String KEY_TEMAILS = prefix + "temails";
        String KEY_SESSIONID = prefix + "sessionID";
    }

    @Action
    public static ChatGroupAddBlacklistAction addBlacklist(Context context, String sessionId, String mTmail, String groupTmail, List<String> temails) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.KEY_CONTEXT, context);
        bundle.putValue(Keys.KEY_MTMAIL, mTmail);
        bundle.putValue(Keys.KEY_GROUPTMAIL, groupTmail);
        bundle.putValue(Keys.KEY_TEMAILS, temails);
        bundle.putValue(Keys.KEY_SESSIONID, sessionId);
        return new ChatGroupAddBlacklistAction(ACTION_ADD_BLACKLIST, bundle);
    }

    public ChatGroupAddBlacklistAction(String suffix, LightBundle bundle) {
        super(suffix, bundle);
    }
}
