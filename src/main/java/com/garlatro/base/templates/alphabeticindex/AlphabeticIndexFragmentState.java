/*
 * Handles AAAA_ACTION by overwriting the flag in the incoming bundle with an empty group list
 * under the same key. It then resolves the promise with the action name, which reaches the
 * fragment's @ActionResolve method.
 */
package com.garlatro.base.templates.alphabeticindex;

import com.garlatro.bean.chat.TNPGroupChat;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;

public class AlphabeticIndexFragmentState extends AbstractViewState {
    @Action(AlphabeticIndexFragmentAction.AAAA_ACTION)
    public void singleChatSearch(LightBundle bundle, ActionPromise promise) {
        String flag = (String) bundle.getValue(AlphabeticIndexFragmentAction.Keys.A_SESSION_FALG);
        // The screen reads the group list under this key; this template has no groups to give.
        bundle.putValue(AlphabeticIndexFragmentAction.Keys.A_SESSION_FALG , new ArrayList<TNPGroupChat>());
        // The same bundle goes back, now carrying the list where the flag was.
        promise.resolve(AlphabeticIndexFragmentAction.AAAA_ACTION, bundle);
    }
}
