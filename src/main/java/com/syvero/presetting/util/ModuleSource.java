/*
 * Holds the default module tag that ErrorCodeUtil appends to error code resource names.
 */
package com.syvero.presetting.util;

public interface ModuleSource {

    String DEFAULT = "000";

}
