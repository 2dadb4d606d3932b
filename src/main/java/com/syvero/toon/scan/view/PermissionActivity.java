/*
 * Base activity that applies a custom theme and restarts the app when it is restored into a
 * process where no instance has started normally. It also wraps PermissionsMgr so subclasses get
 * permission results through onPermissionGranted and onPermissionDenied. requestPermissions either
 * reports success at once or asks PermissionsMgr, whose pending callback fires when
 * onRequestPermissionsResult forwards the system result.
 */
package com.syvero.toon.scan.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.syvero.toon.scan.R;
import com.syvero.tutils.permissions.PermissionsMgr;
import com.syvero.tutils.permissions.PermissionsResultAction;
import com.syvero.tutils.TAppManager;

import java.util.Arrays;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every subclass and stays 0 only until the first onCreate in the
     * current process completes the normal path.
     */
    static int normalFlag = 0;


    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window being created; a
        // value of -1 keeps the theme declared for the activity.
        if (getCustomTheme() != -1) {
            setTheme(getCustomTheme());
        }
        super.onCreate(savedInstanceState);

        // A saved state bundle while normalFlag is still 0 means the activity is being restored in
        // a process where no instance went through a normal start. The app then launches the
        // activity named by the start_activity_name meta-data in a cleared task and finishes this
        // one.
        if(savedInstanceState != null && normalFlag == 0){
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), TAppManager.getStringMetaData("start_activity_name"));
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            startActivity(intent);
            finish();
            return;
        }
        normalFlag = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The three setContentView overloads are final, so subclasses cannot override them.
     */
    public final void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    public final void setContentView(View view) {
        super.setContentView(view);

    }

    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @StyleRes
    protected int getCustomTheme() {
        return R.style.ThemeLeftAndRightAnimation;
    }

    //########################permissionTool#####################################
    /**
     * 判断是否有权限
     */
    public boolean hasPermission(String... permission) {
        return PermissionsMgr.getInstance().hasAllPermissions(this, permission);
    }

    /**
     * 获取权限结果可以重写 onPermissionGranted(List<String> grantedPermission) onPermissionDenied(List<String> deniedPermission)
     */
    public void requestPermissions(String... permissions) {
        // When every permission is already held, onPermissionGranted gets the whole requested list
        // immediately on the calling thread and no request is made.
        if (!PermissionsMgr.getInstance().hasAllPermissions(this, permissions)) {
            PermissionsMgr.getInstance()
                    .requestPermissionsIfNecessaryForResult(
                            this,
                            permissions,
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted(List<String> grantedPermission) {
                                    onPermissionGranted(grantedPermission);
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                    onPermissionDenied(deniedPermission);
                                }
                            });
        } else {
            onPermissionGranted(Arrays.asList(permissions));
        }
    }

    /**
     * 同意授权
     *
     * @param grantedPermission ;所有授权权限集合
     */
    public void onPermissionGranted(List<String> grantedPermission) {

    }

    /**
     * 拒绝授权
     *
     * @param deniedPermission ;所有拒绝权限集合
     */
    public void onPermissionDenied(List<String> deniedPermission) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the system result lets PermissionsMgr call back the PermissionsResultAction
        // registered in requestPermissions.
        PermissionsMgr.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * 是否沉浸标题栏，5.0以上版本生效
     */
    boolean isImmersedStatusBarInternal() {
        // True only on API 21 and up, and only when the subclass's isImmersedStatusBar also
        // returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isImmersedStatusBar();
    }

    /**
     * 设置为沉浸式状态栏
     */
    protected boolean isImmersedStatusBar() {
        return true;
    }
    //########################END#####################################
}
