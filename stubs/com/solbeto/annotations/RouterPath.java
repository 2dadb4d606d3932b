// Stand-in for the router library's annotation (no registry serves the library): marks a provider
// method reached under the path given, matched without regard to case.
package com.solbeto.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface RouterPath {
    String value();
}
