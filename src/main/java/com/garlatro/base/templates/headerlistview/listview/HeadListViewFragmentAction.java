/*
 * Defines the action name and the two bundle keys for the header list template: A_SESSION_FALG
 * carries the dispatched string in, and KEY_DATA carries the list result back as filled in by
 * HeadListViewFragmentState.
 */
package com.garlatro.base.templates.headerlistview.listview;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class HeadListViewFragmentAction extends AbstractAction {
    private static final String prefix = "HeadListViewFragmentAction";
    public static final String AAAA_ACTION = prefix + "asdasd";

    public interface Keys{
        String A_SESSION_FALG = prefix + "key";
        String KEY_DATA = prefix + "data";
    }

    public HeadListViewFragmentAction(String action, LightBundle args) {
        super(action, args);
    }
    @Action
    public static HeadListViewFragmentAction getAction(String valueOne) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SESSION_FALG, valueOne);
        return new HeadListViewFragmentAction(AAAA_ACTION, bundle);
    }
}
