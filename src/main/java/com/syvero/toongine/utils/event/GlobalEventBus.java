package com.syvero.toongine.utils.event;

import com.syvero.toongine.utils.event.bean.GlobalBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events by number between the toongine pages and the screens they open: an owner registers a
 * callback under a key, a post reaches every callback registered under the event's key (in the
 * posting thread), and an owner's callbacks stay until it unregisters. One owner holds one callback
 * per key; registering again replaces it.
 */
public class GlobalEventBus {

    private static final Map<Integer, LinkedHashMap<Object, ICallback<GlobalBean>>> sCallbacks = new HashMap<>();

    public static synchronized void register(Object owner, int key, ICallback<GlobalBean> callback) {
        LinkedHashMap<Object, ICallback<GlobalBean>> owners = sCallbacks.get(key);
        if (owners == null) {
            owners = new LinkedHashMap<>();
            sCallbacks.put(key, owners);
        }
        owners.put(owner, callback);
    }

    public static void post(GlobalBean bean) {
        List<ICallback<GlobalBean>> callbacks;
        synchronized (GlobalEventBus.class) {
            LinkedHashMap<Object, ICallback<GlobalBean>> owners = sCallbacks.get(bean.getCode());
            if (owners == null) {
                return;
            }
            callbacks = new ArrayList<>(owners.values());
        }
        for (ICallback<GlobalBean> callback : callbacks) {
            callback.call(bean);
        }
    }

    /** Removes all the owner's callbacks. */
    public static synchronized void unRegister(Object owner) {
        for (LinkedHashMap<Object, ICallback<GlobalBean>> owners : sCallbacks.values()) {
            owners.remove(owner);
        }
    }

    /** Removes the owner's callback under the key. */
    public static synchronized void unRegisterKey(Object owner, int key) {
        LinkedHashMap<Object, ICallback<GlobalBean>> owners = sCallbacks.get(key);
        if (owners != null) {
            owners.remove(owner);
        }
    }
}
