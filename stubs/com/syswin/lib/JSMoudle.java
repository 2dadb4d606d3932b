// Stand-in for the JS-bridge annotation library (com.syswin.lib), which no registry serves: names the JS module
// a TNModule class serves (the spelling is the callers').
package com.syswin.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSMoudle {
    String name();

    String group() default "";
}
