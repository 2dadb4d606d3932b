package com.tmail.common.archframework.avs;

/**
 * Base of the classes holding @Action methods. ActionDispatcher keeps one instance per bound
 * action class and calls its handlers on the thread that dispatches.
 */
public abstract class AbstractViewState {

    /** Called when the last screen bound to this state unbinds; subclasses drop what they hold. */
    public void cleanUp() {
    }
}
