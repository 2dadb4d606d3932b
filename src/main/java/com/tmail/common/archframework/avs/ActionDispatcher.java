/*
 * Bindings live in one map from action class to a Binding, which holds the view state class, its
 * lazily built instance and the bound promises. The map is read and written under the dispatcher's
 * lock. dispatch finds the binding of the action's class or its nearest bound superclass, and
 * handle invokes the matching @Action method with the payload and an ActionPromise. deliver posts
 * an answer to the main thread for the promises still bound. A view state lives from the first
 * action that needs it until its last promise unbinds, when cleanUp runs.
 */
package com.tmail.common.archframework.avs;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.annotations.ActionReject;
import com.tmail.common.archframework.annotations.ActionResolve;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes actions. A screen binds an action class to a view state class and to itself (a Promise);
 * a dispatched action runs the view state method marked @Action(name) on the dispatching thread
 * before dispatch returns (view states move slow work to their own schedulers), and its answer
 * reaches every promise bound to that action class later, on the main thread: the method marked
 * @ActionResolve(name) / @ActionReject(name) when the promise has one, else resolve / reject.
 */
public final class ActionDispatcher {
    private static final String TAG = "ActionDispatcher";
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    /**
     * A plain HashMap, so every access goes through the instance lock.
     */
    private final Map<Class<?>, Binding> mBindings = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static final class Binding {
        final Class<? extends AbstractViewState> viewStateClass;
        /**
         * Copy-on-write so deliver can loop over it on the main thread while bind or unBind change
         * it.
         */
        final List<Promise> promises = new CopyOnWriteArrayList<>();
        AbstractViewState viewState;

        Binding(Class<? extends AbstractViewState> viewStateClass) {
            this.viewStateClass = viewStateClass;
        }
    }

    private ActionDispatcher() {
    }

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void bind(Class<? extends AbstractAction> actionClass,
                                  Class<? extends AbstractViewState> viewStateClass, Promise promise) {
        Binding binding = mBindings.get(actionClass);
        // Binding the action class to a different view state class starts a fresh binding with no
        // instance yet, keeping the promises already bound.
        if (binding == null || binding.viewStateClass != viewStateClass) {
            Binding fresh = new Binding(viewStateClass);
            if (binding != null) {
                fresh.promises.addAll(binding.promises);
            }
            binding = fresh;
            mBindings.put(actionClass, binding);
        }
        // A promise is added at most once, so binding twice from one screen does not deliver
        // twice.
        if (promise != null && !binding.promises.contains(promise)) {
            binding.promises.add(promise);
        }
    }

    public synchronized void unBind(Class<? extends AbstractAction> actionClass, Promise promise) {
        Binding binding = mBindings.get(actionClass);
        if (binding == null) {
            return;
        }
        binding.promises.remove(promise);
        // Removing the last promise drops the whole binding and calls cleanUp; a later bind starts
        // with a new instance.
        if (binding.promises.isEmpty()) {
            mBindings.remove(actionClass);
            if (binding.viewState != null) {
                binding.viewState.cleanUp();
            }
        }
    }

    public void dispatch(final AbstractAction action) {
        if (action == null) {
            return;
        }
        // A subclass of a bound action class uses that binding: with SendAction bound and
        // ReSendAction extending it, a ReSendAction is routed to SendAction's view state.
        final Class<?> actionClass = boundClassOf(action.getClass());
        if (actionClass == null) {
            Log.w(TAG, "no binding for " + action.getClass().getName() + " / " + action.mName);
            return;
        }
        handle(actionClass, action);
    }

    private synchronized Class<?> boundClassOf(Class<?> cls) {
        // The walk stops before AbstractAction, so the base class itself is never looked up.
        for (Class<?> c = cls; c != null && c != AbstractAction.class; c = c.getSuperclass()) {
            if (mBindings.containsKey(c)) {
                return c;
            }
        }
        return null;
    }

    private synchronized AbstractViewState viewStateFor(Class<?> actionClass) throws Exception {
        Binding binding = mBindings.get(actionClass);
        if (binding == null) {
            return null;
        }
        // Built on first use through the no-argument constructor, made accessible so a private one
        // works; a missing constructor ends in handle's catch as a rejection.
        if (binding.viewState == null) {
            java.lang.reflect.Constructor<? extends AbstractViewState> constructor =
                    binding.viewStateClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            binding.viewState = constructor.newInstance();
        }
        return binding.viewState;
    }

    private void handle(Class<?> actionClass, AbstractAction action) {
        // The promise carries the bound class, not the action's own class, so answers reach the
        // promises of that binding.
        ActionPromise promise = new ActionPromise(this, actionClass, action.mName);
        try {
            AbstractViewState viewState = viewStateFor(actionClass);
            if (viewState == null) {
                // The binding was removed in the meantime: nothing runs and no answer is
                // delivered.
                return;
            }
            Method method = findMethod(viewState.getClass(), Action.class, action.mName);
            if (method == null) {
                Log.w(TAG, viewState.getClass().getName() + " has no @Action(\"" + action.mName + "\")");
                return;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            // Parameters are filled by type, and any other type gets null; a primitive one makes
            // invoke throw, which is turned into a rejection.
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == ActionPromise.class ? promise
                        : types[i] == LightBundle.class ? action.mPayload : null;
            }
            method.invoke(viewState, args);
        } catch (Throwable e) {
            // A handler's own failure arrives wrapped in InvocationTargetException. Its cause is
            // logged and sent as a rejection with code -1 and the cause's text.
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            Log.e(TAG, "action " + action.mName + " failed", cause);
            promise.reject(-1, String.valueOf(cause));
        }
    }

    void deliver(final Class<?> actionClass, final String name, final LightBundle bundle,
                 final boolean resolved, final int code, final String message) {
        mMainHandler.post(() -> {
            Binding binding;
            // Only the lookup is locked; the loop below calls into screens without holding the
            // lock.
            synchronized (ActionDispatcher.this) {
                binding = mBindings.get(actionClass);
            }
            if (binding == null) {
                return;
            }
            for (Promise promise : binding.promises) {
                // The loop walks the list as it was when it began, so a promise unbound since then
                // is skipped here.
                if (!isBound(actionClass, promise)) {
                    continue;
                }
                // An annotated method takes precedence. With no parameters it is called bare;
                // otherwise it gets the bundle on resolve or (code, message) on reject.
                Method method = findMethod(promise.getClass(),
                        resolved ? ActionResolve.class : ActionReject.class, name);
                try {
                    if (method == null) {
                        if (resolved) {
                            promise.resolve(name, bundle);
                        } else {
                            promise.reject(name, code, message);
                        }
                    } else if (method.getParameterTypes().length == 0) {
                        method.invoke(promise);
                    } else if (resolved) {
                        method.invoke(promise, bundle);
                    } else {
                        method.invoke(promise, code, message);
                    }
                } catch (IllegalAccessException e) {
                    // Exceptions from a promise's code leave the posted task, unwrapped when
                    // unchecked, and the promises after it in this loop are not reached.
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause
                            : new IllegalStateException(cause);
                }
            }
        });
    }

    private synchronized boolean isBound(Class<?> actionClass, Promise promise) {
        Binding binding = mBindings.get(actionClass);
        return binding != null && binding.promises.contains(promise);
    }

    private static Method findMethod(Class<?> cls, Class<? extends Annotation> type, String name) {
        // Searches the class and then its superclasses, returning the first declared method whose
        // annotation value equals the name; a null name never matches.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                if (annotation != null && name != null && name.equals(valueOf(annotation))) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    private static String valueOf(Annotation annotation) {
        if (annotation instanceof Action) {
            return ((Action) annotation).value();
        }
        if (annotation instanceof ActionResolve) {
            return ((ActionResolve) annotation).value();
        }
        // findMethod only passes the three annotation types, so anything else here is taken as
        // ActionReject.
        return ((ActionReject) annotation).value();
    }
}
