package com.syvero.tutils.permissions;

import java.util.List;

/**
 * Hears the answer to one permission request: all asked permissions granted, or the denied ones.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted(List<String> permissions);

    public abstract void onDenied(List<String> permissions);
}
