package com.garlatro.base.templates.alphabeticindex;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

public class AlphabeticIndexFragmentState extends AbstractViewState {
    @Action(AlphabeticIndexFragmentAction.AAAA_ACTION)
    public void singleChatSearch(LightBundle bundle, ActionPromise promise) {
        String flag = (String) bundle.getValue(AlphabeticIndexFragmentAction.Keys.A_SESSION_FALG);
        bundle.putValue(AlphabeticIndexFragmentAction.Keys.A_SESSION_FALG , "flag");
        promise.resolve(AlphabeticIndexFragmentAction.AAAA_ACTION, bundle);
    }
}
