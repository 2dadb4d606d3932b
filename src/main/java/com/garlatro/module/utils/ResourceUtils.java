package com.garlatro.module.utils;

import java.lang.reflect.Field;

/**
 * Looks up resource ids by name.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The id named name in an R class (such as R.drawable.class); -1 when there is none. */
    public static int getResId(String name, Class<?> rClass) {
        try {
            Field field = rClass.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
