/*
 * Checks and requests Android runtime permissions through one shared instance. A request filters
 * out the permissions already held. When none are missing it answers at once; otherwise it queues
 * a Pending entry and asks the system only for the missing ones. notifyPermissionsChange is fed
 * the system's result arrays and splits them into granted and denied. It takes out every queued
 * entry whose missing permissions all appear in that answer, then calls those entries' actions
 * after leaving the lock. Entries answered only in part stay queued for a later result.
 */
package com.syvero.tutils.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Asks for runtime permissions and hands the answer to the waiting actions. The activity forwards
 * its onRequestPermissionsResult to notifyPermissionsChange.
 */
public class PermissionsMgr {

    /**
     * notifyPermissionsChange does not receive this code, so it handles whatever arrays it is
     * handed.
     */
    public static final int REQUEST_CODE = 0x7a11;
    private static final PermissionsMgr INSTANCE = new PermissionsMgr();

    /**
     * Requests still waiting for an answer, read and changed only under this instance's lock.
     */
    private final List<Pending> mPending = new ArrayList<>();

    private static class Pending {
        /**
         * asked is the full request, handed back on onGranted; permissions holds just the missing
         * ones, which decide when the entry is answered and which denials concern it.
         */
        final List<String> asked;
        final Set<String> permissions;
        final PermissionsResultAction action;

        Pending(String[] asked, List<String> missing, PermissionsResultAction action) {
            this.asked = new ArrayList<>(Arrays.asList(asked));
            this.permissions = new HashSet<>(missing);
            this.action = action;
        }
    }

    public static PermissionsMgr getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasAllPermissions(Context context, String... permissions) {
        // A null context counts as not holding the permissions, while an empty list with a context
        // gives true.
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not yet held. The action hears onGranted at once when all are held,
     * else when the answer comes.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                // Nothing is queued, and the action gets a fresh list of the whole request.
                action.onGranted(new ArrayList<>(Arrays.asList(permissions)));
            }
            return;
        }
        // Without an action the request still goes to the system, but no one hears its answer.
        if (action != null) {
            mPending.add(new Pending(permissions, missing, action));
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The answer of the system: each waiting action whose permissions are all answered hears
     * onGranted (with all it asked for) when all were granted, else onDenied with the denied ones.
     */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array, so an unpaired permission counts as neither granted nor
        // denied.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        List<Pending> done = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Pending> it = mPending.iterator(); it.hasNext(); ) {
                Pending pending = it.next();
                Set<String> answered = new HashSet<>(granted);
                answered.addAll(denied);
                // An entry waiting for CAMERA and STORAGE stays queued if this result names only
                // CAMERA.
                if (answered.containsAll(pending.permissions)) {
                    it.remove();
                    done.add(pending);
                }
            }
        }
        // The actions run after the lock is released, so caller code never runs while holding it.
        for (Pending pending : done) {
            List<String> deniedOfThis = new ArrayList<>();
            for (String permission : denied) {
                if (pending.permissions.contains(permission)) {
                    deniedOfThis.add(permission);
                }
            }
            // Only this entry's missing permissions count: asked {A,B} with A already held and B
            // denied gives onDenied([B]); with B granted it gives onGranted([A,B]).
            if (deniedOfThis.isEmpty()) {
                pending.action.onGranted(pending.asked);
            } else {
                pending.action.onDenied(deniedOfThis);
            }
        }
    }
}
