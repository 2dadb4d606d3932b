package com.tmail.common.archframework.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the Promise method that receives the resolved result of the action of the given name,
 * instead of Promise.resolve. The method takes a LightBundle or nothing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionResolve {
    String value();
}
