package com.tmail.common.archframework.avs;

/**
 * Handed to a view state handler: sends its answer back to the promises bound to the action
 * class. Without a name, the answer carries the name of the dispatched action.
 */
public class ActionPromise {
    private final ActionDispatcher mDispatcher;
    private final Class<?> mActionClass;
    private final String mAction;

    ActionPromise(ActionDispatcher dispatcher, Class<?> actionClass, String action) {
        mDispatcher = dispatcher;
        mActionClass = actionClass;
        mAction = action;
    }

    public void resolve(String action, LightBundle bundle) {
        mDispatcher.deliver(mActionClass, action, bundle, true, 0, null);
    }

    public void resolve(LightBundle bundle) {
        resolve(mAction, bundle);
    }

    public void reject(String action, int code, String message) {
        mDispatcher.deliver(mActionClass, action, null, false, code, message);
    }

    public void reject(int code, String message) {
        reject(mAction, code, message);
    }
}
