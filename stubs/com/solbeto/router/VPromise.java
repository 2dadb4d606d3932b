// Stand-in for the router library's provider-side promise (no registry serves the library): a
// provider settles the caller's call through it, at once or later; the first settlement counts, and a
// resolved one takes later values too (a transfer's progress, then its end), each handed to the caller.
package com.solbeto.router;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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
    private boolean resolved;
    private Object value;
    /** Waiting for the value, from call(Resolve) before the promise resolved. */
    private final List<Resolve<Object>> waiting = new CopyOnWriteArrayList<>();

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
            if (settled && !resolved) {
                return;
            }
            settled = true;
            resolved = true;
            value = result;
        }
        sPending.remove(tag);
        if (resolve != null) {
            resolve.call(result);
        }
        for (Resolve<Object> then : waiting) {
            then.call(result);
        }
        waiting.clear();
    }

    /** Hands the resolved value to then, at once when it is already there, else when it comes. */
    @SuppressWarnings("unchecked")
    public <R> void call(Resolve<R> then) {
        synchronized (this) {
            if (!settled) {
                waiting.add((Resolve<Object>) (Resolve<?>) then);
                return;
            }
        }
        if (resolved) {
            then.call((R) value);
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
