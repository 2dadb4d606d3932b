// Stand-in for the router library's dispatcher (no registry serves the library): calls the
// provider method a Mirror_* table holds for a path, with the caller's values bound by the
// parameter names the table lists under <path>_AGRS, and settles the caller's promise with the
// method's return value when it has one.
package com.solbeto.router.module;

import android.text.TextUtils;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public final class ModuleDelegater {

    private ModuleDelegater() {
    }

    public static void invoke(String path, ParamsWrapper wrapper, Object original, Map mapping) throws Exception {
        Object found = mapping.get(path + "_METHOD");
        if (!(found instanceof Method)) {
            throw new NoSuchMethodException("no route " + path + " in " + original.getClass().getName());
        }
        Method method = (Method) found;
        String agrs = (String) mapping.get(path + "_AGRS");
        String[] names = TextUtils.isEmpty(agrs) ? new String[0] : agrs.split(",");
        Class<?>[] types = method.getParameterTypes();
        if (names.length != types.length) {
            throw new IllegalStateException("route " + path + " names " + names.length + " values for " + types.length + " parameters");
        }
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String name = names[i].trim();
            Object value;
            if (wrapper.contains(name)) {
                value = wrapper.get(name);
            } else {
                value = wrapper.get(ParamsWrapper.POSITION_PREFIX + i);
            }
            args[i] = convert(value, types[i]);
        }
        Object result;
        try {
            result = method.invoke(original, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        }
        if (method.getReturnType() != void.class) {
            VPromise promise = wrapper.getPromise();
            promise.resolve(result);
        }
    }

    /**
     * Fits a value to a parameter: numbers (and numbers written as text) are widened or narrowed to the parameter's kind, a
     * JSON array becomes a list, and a primitive parameter the caller did not send gets its default (0 or false).
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (type == boolean.class) {
                return false;
            } else if (type == char.class) {
                return (char) 0;
            } else if (type.isPrimitive()) {
                value = 0;
            } else {
                return null;
            }
        }
        if (value instanceof org.json.JSONArray && type.isAssignableFrom(java.util.ArrayList.class)) {
            // a list in a page's JSON parameters
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (int i = 0; i < ((org.json.JSONArray) value).length(); i++) {
                list.add(((org.json.JSONArray) value).opt(i));
            }
            return list;
        }
        if (value instanceof String && type != String.class && (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class)) {
            // a value from a URL's query is text
            String text = ((String) value).trim();
            if (type == boolean.class || type == Boolean.class) {
                return Boolean.parseBoolean(text);
            }
            try {
                value = text.contains(".") ? (Object) Double.valueOf(text) : (Object) Long.valueOf(text);
            } catch (NumberFormatException e) {
                return value;
            }
        }
        value = convertBean(value, type);
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            } else if (type == short.class || type == Short.class) {
                return number.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                return number.byteValue();
            }
        }
        return value;
    }

    /**
     * Modules keep their own copies of a shared bean (e.g. a vCard as the card module and as the
     * messaging module know it): a bean of one class handed to a place typed with another class is
     * copied over field by field, by name, through its JSON form.
     */
    public static Object convertBean(Object value, Class<?> type) {
        if (value instanceof org.json.JSONObject && type != null && !type.isInstance(value) && !type.isInterface()) {
            return GSON.fromJson(value.toString(), type); // a bean given as a JSON object in ?params=
        }
        if (value == null || type == null || type.isInstance(value) || type.isPrimitive() || type.isInterface()
                || java.lang.reflect.Modifier.isAbstract(type.getModifiers())
                || !(value instanceof java.io.Serializable) || !java.io.Serializable.class.isAssignableFrom(type)
                || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof java.util.Collection || value instanceof Map) {
            return value;
        }
        return GSON.fromJson(GSON.toJsonTree(value), type);
    }

    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();
}
