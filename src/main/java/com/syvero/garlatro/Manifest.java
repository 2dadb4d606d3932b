/*
 * Holds the app's custom permission names as string constants. Each one is built on the
 * com.syvero.garlatro.enterprise package, which matches the application id.
 */
package com.syvero.garlatro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.syvero.garlatro.enterprise.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.syvero.garlatro.enterprise.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.syvero.garlatro.enterprise.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.syvero.garlatro.enterprise.permission.PROCESS_PUSH_MSG";
    }
}
