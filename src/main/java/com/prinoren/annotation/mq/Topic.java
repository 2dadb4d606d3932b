package com.prinoren.annotation.mq;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a topic interface: calling it through {@code LegoTopicProviders.get} publishes
 * the topic named by value to every subject registered under that name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Topic {
    String value();

    String desc() default "";

    /** An observer that returns true stops the delivery to the observers after it. */
    boolean interruptAble() default false;
}
