/*
 * Defines the action names and payload keys shared by the video file fragment and its state. The
 * fragment dispatches the load action built here, and the state answers under SHOW_VIDEO_FILES
 * with the list stored at Keys.RESULT in that same payload.
 */
package com.garlatro.chat.common.chatRelate;

import android.content.Context;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class ChatVideoFileFragmentAction extends AbstractAction {
    private static final String prefix = "ChatVideoFileFragmentAction";

    /**
     * Names are built by concatenation, so LOAD_DATA_ACTION is
     * "ChatVideoFileFragmentActionLoadData".
     */
    public static final String LOAD_DATA_ACTION = prefix + "LoadData";

    public static final String SHOW_VIDEO_FILES = prefix + "showVideoFiles";

    private static final String KEY = "ChatVideoFileFragmentActionkey";

    public interface Keys {
        String CONTEXT = KEY + "Context";
        String RESULT = KEY + "Result";
    }

    public ChatVideoFileFragmentAction(String name, LightBundle payload) {
        super(name, payload);
    }

    /**
     * The context travels in the payload because the state passes it to the model for the device
     * scan.
     */
    @Action
    public static ChatVideoFileFragmentAction getLoadDataAction(Context context) {
        LightBundle payload = new LightBundle();
        payload.putValue(Keys.CONTEXT, context);
        return new ChatVideoFileFragmentAction(LOAD_DATA_ACTION, payload);
    }
}
