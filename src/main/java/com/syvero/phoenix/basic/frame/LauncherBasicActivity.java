package com.syvero.phoenix.basic.frame;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvero.phoenix.basic.view.dialog.IssLoadingDialog;

/**
 * Base of the launcher screens. onCreate runs the hooks in order: initStart, initLayout (the
 * content view), initView, initBusiness, showView; onDestroy runs destroyView. A permission request
 * made through verifyPermissions comes back in permissionsResult.
 */
public abstract class LauncherBasicActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 1;
    private IssLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStart();
        setContentView(initLayout());
        initView();
        initBusiness();
        showView();
    }

    @Override
    protected void onDestroy() {
        destroyView();
        super.onDestroy();
    }

    /** Runs before the content view is set: window flags, intent extras. */
    protected void initStart() {
    }

    protected abstract View initLayout();

    /** Runs once the content view is set: finding and wiring the views. */
    protected void initView() {
    }

    /** Prepares the screen's data. */
    public void initBusiness() {
    }

    /** Shows the data prepared in initBusiness. */
    public void showView() {
    }

    protected void destroyView() {
    }

    /**
     * Asks for permissions when permission is not granted yet; the answer comes to
     * permissionsResult.
     */
    protected void verifyPermissions(String permission, String[] permissions) {
        if (ActivityCompat.checkSelfPermission(this, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            permissionsResult(permissions, grantResults);
        }
    }

    protected void permissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    protected void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new IssLoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
