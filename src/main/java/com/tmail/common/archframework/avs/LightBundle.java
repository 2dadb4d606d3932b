package com.tmail.common.archframework.avs;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value payload of an action and of its answer. Values are any objects, read back with the
 * type the caller expects.
 */
public class LightBundle {
    private final Map<String, Object> mValues = new HashMap<>();

    public synchronized LightBundle putValue(String key, Object value) {
        mValues.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getValue(String key) {
        return (T) mValues.get(key);
    }

    public synchronized void remove(String key) {
        mValues.remove(key);
    }

    public synchronized int size() {
        return mValues.size();
    }

    public synchronized boolean containsKey(String key) {
        return mValues.containsKey(key);
    }

    public String getString(String key, String defaultValue) {
        Object value = getValue(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** A number, or a text of digits (a code), as an int; else the default. */
    public int getInt(String key, int defaultValue) {
        Object value = getValue(key);
        if (value instanceof String && ((String) value).matches("-?\\d{1,9}")) {
            return Integer.parseInt((String) value);
        }
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        Object value = getValue(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = getValue(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public synchronized String toString() {
        return "LightBundle" + mValues;
    }
}
