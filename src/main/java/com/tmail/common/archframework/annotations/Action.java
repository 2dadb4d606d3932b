package com.tmail.common.archframework.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the view state method that handles the action of the given name. The method takes
 * (LightBundle payload, ActionPromise promise). On an action factory it only labels the factory.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    String value() default "";
}
