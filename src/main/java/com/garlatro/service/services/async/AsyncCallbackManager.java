package com.garlatro.service.services.async;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the callbacks of pending asynchronous SDK calls under the request id that their result
 * comes back with.
 */
public final class AsyncCallbackManager {

    private static final AsyncCallbackManager INSTANCE = new AsyncCallbackManager();

    private final Map<String, AsyncCallbackAdapter> pending = new ConcurrentHashMap<>();

    private AsyncCallbackManager() {
    }

    public static AsyncCallbackManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the callback and returns the request id for it. */
    public String put(AsyncCallbackAdapter callback) {
        String id = UUID.randomUUID().toString();
        pending.put(id, callback);
        return id;
    }

    /** The callback of the request; a do-nothing one when the request is unknown. */
    public AsyncCallbackAdapter obtain(String id) {
        AsyncCallbackAdapter callback = id == null ? null : pending.get(id);
        return callback != null ? callback : new AsyncCallbackAdapter();
    }

    public void remove(String id) {
        if (id != null) {
            pending.remove(id);
        }
    }
}
