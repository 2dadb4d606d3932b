package com.syvero.tshare.store.utils;

/**
 * Makes the objects that the share provider works with; one instance of the class per call.
 */
public class SpecialStartActivitiesUtil {
    private static final SpecialStartActivitiesUtil INSTANCE = new SpecialStartActivitiesUtil();

    public static SpecialStartActivitiesUtil getInstance() {
        return INSTANCE;
    }

    public Object getCurrentVersionObj(Class<?> clazz) {
        try {
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("can't create " + clazz.getName(), e);
        }
    }
}
