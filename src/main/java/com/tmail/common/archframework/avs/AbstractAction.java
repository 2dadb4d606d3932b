package com.tmail.common.archframework.avs;

/**
 * An action: a name, matched against the @Action methods of the bound view state, and its payload.
 */
public abstract class AbstractAction {
    final String mName;
    final LightBundle mPayload;

    /** An action made without a payload gets an empty one, which its view state may fill. */
    public AbstractAction(String name, LightBundle payload) {
        mName = name;
        mPayload = payload == null ? new LightBundle() : payload;
    }
}
