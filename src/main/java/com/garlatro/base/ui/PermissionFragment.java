package com.garlatro.base.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment that asks for runtime permissions and reports the outcome through
 * onPermissionGranted / onPermissionDenied.
 */
public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE_PERMISSIONS = 0x5e1;

    /**
     * @return whether every given permission is already held
     */
    public boolean hasPermission(String... permissions) {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the permissions not held yet; when all are held, onPermissionGranted is called at
     * once with the full list.
     */
    public void requestPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        Context context = getContext();
        for (String permission : permissions) {
            if (context == null || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionGranted(Arrays.asList(permissions));
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            onPermissionGranted(granted);
        } else {
            onPermissionDenied(denied);
        }
    }

    /**
     * 已获得权限的回调
     */
    public void onPermissionGranted(List<String> permissions) {
    }

    /**
     * 权限被拒绝的回调
     */
    public void onPermissionDenied(List<String> permissions) {
    }
}
