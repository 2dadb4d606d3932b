/*
 * Holds the action names and payload keys shared by ChatOtherFileFragment and its state, all built
 * from one prefix, plus the factory for the load request. For example, SHOW_FILES is
 * "ChatOtherFileFragmentActionshowFiles".
 */
package com.garlatro.chat.common.chatRelate;

import android.content.Context;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class ChatOtherFileFragmentAction extends AbstractAction {

    private static final String prefix = "ChatOtherFileFragmentAction";
    public static final String LOAD_DATA_ACTION = prefix + "LoadData";
    public static final String SHOW_FILES = prefix + "showFiles";

    public ChatOtherFileFragmentAction(String name, LightBundle bundle) {
        super(name, bundle);
    }

    //Action参数的key前缀
    private static final String KEY = prefix + "key";

    /**
     * RESULT expands to "ChatOtherFileFragmentActionkeyResult". The state writes the file groups
     * under it and showFiles reads them back.
     */
    public interface Keys {
        String CONTEXT = KEY + "Context";
        String RESULT = KEY + "Result";
    }

    @Action
    public static ChatOtherFileFragmentAction getLoadDataAction(Context context) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(ChatOtherFileFragmentAction.Keys.CONTEXT, context);
        return new ChatOtherFileFragmentAction(LOAD_DATA_ACTION, bundle);
    }
}
