/*
 * Handles AAAA_ACTION by resolving it straight back with the incoming bundle, so the receiver gets
 * the same value under A_SESSION_FALG that the factory stored.
 */
package com.garlatro.base.templates.emptyfrgment;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

public class EmptyFragmentState extends AbstractViewState {
    @Action(EmptyFragmentAction.AAAA_ACTION)
    public void singleChatSearch(LightBundle bundle, ActionPromise actionPromise) {
        String keyword=(String) bundle.getValue(EmptyFragmentAction.Keys.A_SESSION_FALG);
        bundle.putValue(EmptyFragmentAction.Keys.A_SESSION_FALG, keyword);
        actionPromise.resolve(EmptyFragmentAction.AAAA_ACTION,bundle);
    }

}
