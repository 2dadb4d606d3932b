/*
 * Builds the action that asks for one directory's listing and holds the names the fragment matches
 * on. Each name is the class prefix plus a suffix, so SHOW_FILES equals
 * "ChatExtFilesFragmentActionshowFiles" and Keys.PATH equals "ChatExtFilesFragmentActionkeypath".
 */
package com.garlatro.chat.common.chatRelate;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.io.File;

public class ChatExtFilesFragmentAction extends AbstractAction {
    private static final String prefix = "ChatExtFilesFragmentAction";

    private static final String KEY = prefix + "key";

    public static final String LOAD_DATA_ACTION = prefix + "LoadData";
    public static final String SHOW_FILES = prefix + "showFiles";

    public ChatExtFilesFragmentAction(String methodName, LightBundle data) {
        super(methodName, data);
    }

    public interface Keys {
        String CONTEXT = KEY + "Context";
        String PATH = KEY + "path";
        String RESULT = KEY + "Result";
    }

    /**
     * Puts dir under Keys.PATH in a new bundle and names the method LOAD_DATA_ACTION.
     */
    @Action
    public static ChatExtFilesFragmentAction getLoadSdcardDataAction(final File dir) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.PATH, dir);
        return new ChatExtFilesFragmentAction(LOAD_DATA_ACTION, bundle);
    }

}
