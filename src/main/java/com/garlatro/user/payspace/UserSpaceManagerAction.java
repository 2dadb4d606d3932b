/*
 * Builds the action that fetches a mailbox's storage usage. The factory puts the address in a
 * bundle under "myTmail" and names the action with the fetch constant. The view state is
 * registered for that name, and the fragment checks for it when the reply arrives.
 */
package com.garlatro.user.payspace;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class UserSpaceManagerAction extends AbstractAction {

    private static final String prefix = "UserSpaceManagerAction_";
    /**
     * 获取用户空间
     */
    public static final String ACTION_GET_USER_SPACE_DATA = prefix + "init_get_user_space_data";

    /**
     * Bundle key under which the view state stores the fetched bean for the fragment to read.
     */
    public static final String KEY_USER_SPACE_BEAN = "key_user_space_bean";

    public UserSpaceManagerAction(String actionName, LightBundle params) {
        super(actionName, params);
    }

    public static UserSpaceManagerAction makeUserSpaceDateAction(String myTmail){
        LightBundle bundle = new LightBundle();
        bundle.putValue("myTmail",myTmail);
        return new UserSpaceManagerAction(ACTION_GET_USER_SPACE_DATA,bundle);
    }
}
