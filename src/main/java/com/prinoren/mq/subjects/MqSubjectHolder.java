package com.prinoren.mq.subjects;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * One observer of a topic: a public method of an observer class, with the names and type names of
 * its parameters in declared order, as the generated Subject classes list them.
 */
public class MqSubjectHolder {

    private final boolean async;
    private final Class<?> observerClass;
    private final Method method;
    private final String[] names;
    private final String types;
    private Object observer;

    public MqSubjectHolder(boolean async, Class<?> observerClass, Method method, String names, String types) {
        this.async = async;
        this.observerClass = observerClass;
        this.method = method;
        this.names = TextUtils.isEmpty(names) ? new String[0] : names.split(",");
        this.types = types;
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * Calls the observer with the published values, taken by its parameter names. A name the
     * publisher did not send is taken by position.
     */
    public Object invoke(Map<String, Object> values, Object[] args) throws Exception {
        Object[] params = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i].trim();
            if (values.containsKey(name)) {
                params[i] = values.get(name);
            } else if (args != null && i < args.length) {
                params[i] = args[i];
            }
        }
        return method.invoke(getObserver(), params);
    }

    private synchronized Object getObserver() throws Exception {
        if (Modifier.isStatic(method.getModifiers())) {
            return null;
        }
        if (observer == null) {
            observer = observerClass.newInstance();
        }
        return observer;
    }

    @Override
    public String toString() {
        return observerClass.getName() + "." + method.getName() + "(" + types + ")";
    }
}
