// Stand-in for the JS-bridge annotation library (com.syswin.lib), which no registry serves: names the JS method
// a module method serves; type "event" marks a method that keeps reporting.
package com.syswin.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    String alias();

    String type() default "";
}
