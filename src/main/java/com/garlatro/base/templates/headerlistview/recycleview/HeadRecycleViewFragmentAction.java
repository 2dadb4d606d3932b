/*
 * Builds the action that asks the list state for data. getAction puts the given type string into a
 * new LightBundle under A_SESSION_FALG and tags the action with AAAA_ACTION. The state's @Action
 * handler and the fragment's @ActionResolve method both match on that tag, and the reply list
 * comes back under KEY_DATA.
 */
package com.garlatro.base.templates.headerlistview.recycleview;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class HeadRecycleViewFragmentAction extends AbstractAction{

    /**
     * Every key and the action type start with this prefix, so they all share it.
     */
    private static final String prefix = "EmptyFragmentAction";

    public interface Keys{
        String A_SESSION_FALG   = prefix +"key";
        String KEY_DATA         = prefix +"data";
    }
    public HeadRecycleViewFragmentAction(String type, LightBundle bundle){
        super(type,bundle);
    }

    public static final String AAAA_ACTION = prefix+"asdasd";

    @Action
    public static HeadRecycleViewFragmentAction getAction(String type){
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SESSION_FALG,type);
        return new HeadRecycleViewFragmentAction(AAAA_ACTION,bundle);
    }
}
