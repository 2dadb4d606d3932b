package com.tmail.common.archframework.avs;

/**
 * Receiver of action results, bound to an action class through ActionDispatcher.bind. Called on
 * the main thread for every result that has no @ActionResolve / @ActionReject method.
 */
public interface Promise {
    void resolve(String action, LightBundle bundle);

    void reject(String action, int code, String message);
}
