/*
 * Builds the action that asks for the group list. getAction wraps the flag in a LightBundle under
 * Keys.A_SESSION_FALG and tags it with AAAA_ACTION, the name both the state handler and the
 * fragment's resolver listen for.
 */
package com.garlatro.base.templates.alphabeticindex;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class AlphabeticIndexFragmentAction extends AbstractAction {
    /**
     * prefix is a compile-time constant, so it is inlined here even though declared below. That
     * also makes AAAA_ACTION a constant usable in annotations.
     */
    public static final String AAAA_ACTION = AlphabeticIndexFragmentAction.prefix + "asdasd";

    private static final String prefix = "EmptyFragmentAction";


    public interface Keys {
        String A_SESSION_FALG = prefix + "key";
    }

    public AlphabeticIndexFragmentAction(String uniqueAction, LightBundle tLightBundle) {
        super(uniqueAction, tLightBundle);
    }

    @Action
    public static AlphabeticIndexFragmentAction getAction(String flag) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SESSION_FALG, flag);
        return new AlphabeticIndexFragmentAction(AAAA_ACTION, bundle);
    }
}
