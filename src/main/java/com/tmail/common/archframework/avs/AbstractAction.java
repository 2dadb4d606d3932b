package com.tmail.common.archframework.avs;

/**
 * An action: a name, matched against the @Action methods of the bound view state, and its payload.
 */
public abstract class AbstractAction {
    final String mName;
    final LightBundle mPayload;

    public AbstractAction(String name, LightBundle payload) {
        mName = name;
        mPayload = payload;
    }
}
