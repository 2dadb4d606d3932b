// Stand-in for the router library's annotation (no registry serves the library): marks a provider
// class reached under scheme://host. The Mirror_<scheme>_<host> tables are written from it.
package com.solbeto.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterModule {
    String scheme();

    String host();
}
