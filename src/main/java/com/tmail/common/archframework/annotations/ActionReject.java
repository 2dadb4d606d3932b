package com.tmail.common.archframework.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the Promise method that receives the rejection of the action of the given name, instead
 * of Promise.reject. The method takes (int code, String message) or nothing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionReject {
    String value();
}
