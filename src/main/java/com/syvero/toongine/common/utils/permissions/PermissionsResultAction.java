package com.syvero.toongine.common.utils.permissions;

/**
 * The permission answer of the toongine pages (the same action as tutils').
 */
public abstract class PermissionsResultAction extends com.syvero.tutils.permissions.PermissionsResultAction {
}
