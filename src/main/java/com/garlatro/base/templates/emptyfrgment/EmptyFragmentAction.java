/*
 * Defines the single action name and bundle key for the empty fragment template, plus a factory
 * that packs one string into a new action.
 */
package com.garlatro.base.templates.emptyfrgment;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class EmptyFragmentAction extends AbstractAction {
    private static final String prefix = "EmptyFragmentAction";
    public static final String AAAA_ACTION = prefix + "asdasd";

    public interface Keys {
        String A_SESSION_FALG = prefix + "key";
    }

    public EmptyFragmentAction(String action,LightBundle args) {
        super(action, args);
    }
    @Action
    public static EmptyFragmentAction getAction(String valueOne) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SESSION_FALG, valueOne);
        return new EmptyFragmentAction(AAAA_ACTION, bundle);
    }
}
