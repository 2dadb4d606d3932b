// Stand-in for the router library's provider-side promise (no registry serves the library): a
// provider settles the caller's call through it, at once or later; the first settlement counts.
package com.solbeto.router;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class VPromise {

    private static final String TAG = "VPromise";
    private static final AtomicLong sNextTag = new AtomicLong();
    /** Promises handed to providers and not settled yet, by tag. */
    private static final Map<String, VPromise> sPending = new ConcurrentHashMap<>();

    private final String tag;
    private final Resolve<Object> resolve;
    private final Reject reject;
    private boolean settled;
    private Object value;

    public VPromise(Resolve<Object> resolve, Reject reject) {
        this.tag = "promise_" + sNextTag.incrementAndGet();
        this.resolve = resolve;
        this.reject = reject;
    }

    public String getTag() {
        return tag;
    }

    public void resolve(Object result) {
        synchronized (this) {
            if (settled) {
                return;
            }
            settled = true;
            value = result;
        }
        sPending.remove(tag);
        if (resolve != null) {
            resolve.call(result);
        }
    }

    public void reject(Exception e) {
        synchronized (this) {
            if (settled) {
                return;
            }
            settled = true;
        }
        sPending.remove(tag);
        if (reject != null) {
            reject.call(e);
        } else {
            Log.w(TAG, "route " + tag + " rejected", e);
        }
    }

    synchronized boolean isSettled() {
        return settled;
    }

    /** The resolved value, or null while the promise is open or after a rejection. */
    public synchronized Object getValue() {
        return value;
    }

    /** Keeps the promise findable by its tag until it is settled. */
    void keep() {
        if (!isSettled()) {
            sPending.put(tag, this);
        }
    }

    static VPromise findByTag(String tag) {
        return tag == null ? null : sPending.get(tag);
    }
}
