package com.tmail.common.archframework.avs;

/**
 * Base of the classes holding @Action methods. ActionDispatcher keeps one instance per bound
 * action class and calls its handlers off the main thread.
 */
public abstract class AbstractViewState {
}
