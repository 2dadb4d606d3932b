package com.syvero.tdns.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type argument that an anonymous callback class gives its generic interface or parent.
 */
public class ReflectTool {

    /** The type argument, or Object when the class declares none. */
    public static Type tryGetGsonType(Object callback) {
        Class<?> cls = callback.getClass();
        Type[] candidates = cls.getGenericInterfaces();
        for (Type type : candidates) {
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        Type parent = cls.getGenericSuperclass();
        if (parent instanceof ParameterizedType) {
            return ((ParameterizedType) parent).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /** The class name of the type argument, e.g. "java.lang.String". */
    public static String tryGetGeneric(Object callback) {
        Type type = tryGetGsonType(callback);
        return type instanceof Class ? ((Class<?>) type).getName() : type.toString();
    }
}
