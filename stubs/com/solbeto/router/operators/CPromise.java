// Stand-in for the router library's caller-side promise (no registry serves the library): the route
// runs when call or getValue is called, on the calling thread. Its result is what the provider
// returns, or what it resolves or rejects through its VPromise, at once or later. Callers may keep
// it as a VPromise (the type the library gives it) and call it from there.
package com.solbeto.router.operators;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CPromise<T> extends VPromise {

    private static final String TAG = "CPromise";
    private static final String MIRROR_PACKAGE = "com.solbeto.router.module.Mirror_";
    private static final Map<String, IMirror> sMirrors = new HashMap<>();

    private final String scheme;
    private final String host;
    private final String path;
    private final Map<String, Object> params;
    private static final java.util.concurrent.Executor SUB_THREAD = java.util.concurrent.Executors.newCachedThreadPool();
    private boolean onSubThread;

    public CPromise(String scheme, String host, String path, Map<String, ?> params) {
        super(null, null);
        this.scheme = scheme == null ? "" : scheme;
        this.host = host == null ? "" : host;
        this.path = path == null ? "" : path;
        this.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
    }

    /** Makes call run the route on a worker thread; the provider's answer arrives on that thread. */
    public CPromise<T> callOnSubThread() {
        onSubThread = true;
        return this;
    }

    public void call() {
        call((Resolve<Object>) null, null);
    }

    public <R> void call(Resolve<R> resolve) {
        call(resolve, null);
    }

    public void call(Reject reject) {
        call((Resolve<Object>) null, reject);
    }

    public <R> void call(final Resolve<R> resolve, final Reject reject) {
        if (onSubThread) {
            SUB_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    CPromise.this.run(resolve, reject);
                }
            });
            return;
        }
        run(resolve, reject);
    }

    /** Runs the route and gives the value it returned or resolved before returning, else null. */
    public T getValue() {
        return getValue(null);
    }

    @SuppressWarnings("unchecked")
    public T getValue(Reject reject) {
        return (T) run(null, reject).getValue();
    }

    @SuppressWarnings("unchecked")
    private <R> VPromise run(final Resolve<R> resolve, Reject reject) {
        VPromise promise = new VPromise(resolve == null ? null : new Resolve<Object>() {
            @Override
            public void call(Object o) {
                resolve.call((R) com.solbeto.router.module.ModuleDelegater.convertBean(o, resolvedType(resolve)));
            }
        }, reject);
        Map<String, Object> values = new HashMap<>(params);
        values.put("scheme", scheme);
        if (!values.containsKey("context")) {
            Object activity = values.get("activity");
            values.put("context", activity instanceof Context ? activity : currentApplication());
        }
        String route = scheme + "://" + host + path;
        try {
            IMirror mirror = getMirror(scheme.toLowerCase(Locale.ROOT), host.toLowerCase(Locale.ROOT));
            if (mirror == null) {
                throw new IllegalStateException("no route " + route);
            }
            String key = path.startsWith("/") ? path : "/" + path;
            mirror.invoke(key.toLowerCase(Locale.ROOT), new ParamsWrapper(values, promise));
        } catch (Exception e) {
            Log.w(TAG, "route " + route + " failed", e);
            promise.reject(e);
        }
        return promise;
    }

    /** The class the caller's Resolve is typed with (Resolve<X>), when it names one. */
    private static Class<?> resolvedType(Resolve<?> resolve) {
        for (java.lang.reflect.Type type : resolve.getClass().getGenericInterfaces()) {
            if (type instanceof java.lang.reflect.ParameterizedType
                    && ((java.lang.reflect.ParameterizedType) type).getRawType() == Resolve.class) {
                java.lang.reflect.Type argument = ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0];
                return argument instanceof Class ? (Class<?>) argument : null;
            }
        }
        return null;
    }

    private static IMirror getMirror(String scheme, String host) throws Exception {
        String name = MIRROR_PACKAGE + scheme + "_" + host;
        synchronized (sMirrors) {
            if (sMirrors.containsKey(name)) {
                return sMirrors.get(name);
            }
        }
        IMirror mirror;
        try {
            mirror = (IMirror) Class.forName(name).newInstance();
        } catch (ClassNotFoundException e) {
            mirror = null;
        }
        synchronized (sMirrors) {
            sMirrors.put(name, mirror);
        }
        return mirror;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
