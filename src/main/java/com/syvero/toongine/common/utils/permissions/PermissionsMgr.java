package com.syvero.toongine.common.utils.permissions;

/**
 * The permission requests of the toongine pages: the app's one PermissionsMgr of tutils, so that
 * the activity's answer reaches them too.
 */
public class PermissionsMgr {

    public static com.syvero.tutils.permissions.PermissionsMgr getInstance() {
        return com.syvero.tutils.permissions.PermissionsMgr.getInstance();
    }
}
