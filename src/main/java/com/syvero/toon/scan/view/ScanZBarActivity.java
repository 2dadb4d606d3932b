/*
 * Camera QR scanning screen built on ZBarView, with a flashlight toggle, an album button and a
 * no-network notice. onCreate wires the views and ScanZBarPresenter, then starts scanning once the
 * camera is granted and can be opened; otherwise it asks for the permission and routes a denial to
 * a settings dialog. Decoded text, button taps and activity results go to the presenter, which
 * reports back through setOpenLight and showNetView. The camera stops in onStop, starts again in
 * onRestart while permission holds, and is released in onDestroy; brightness readings from the
 * view decide when the flash button appears.
 */
package com.syvero.toon.scan.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.syvero.toon.scan.R;
import com.syvero.toon.scan.contract.ScanZBarContract;
import com.syvero.toon.scan.presenter.ScanZBarPresenter;
import com.syvero.toon.scan.router.ScanRouter;
import com.syvero.tutils.NetworkUtils;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;
import java.util.List;

public class ScanZBarActivity extends PermissionActivity
        implements QRCodeView.Delegate, ScanZBarContract.View, View.OnClickListener {
    private ScanZBarContract.Presenter mPresenter;
    private TextView tvNetStatus;
    private QRCodeView mQRCodeView;
    private ImageView mFlashImageView;
    private TextView mFlashTextView;
    private LinearLayout mFlashLayout;
    private boolean flashState = false;//闪光灯的状态
    /**
     * Set once the flash button has been shown or the flash turned on, so bright does not play the
     * fade-in again; cleared when the button is hidden.
     */
    private boolean isFirstShowAlpha = false;//是否是第一次显示
    private AlphaAnimation mAppearAnimation;//闪光灯图片的渐现动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the keep-screen-on flag are applied before super.onCreate sets up the
        // activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar_scan);
        mQRCodeView = (ZBarView) this.findViewById(R.id.zbarview);
        // The delegate receives decode results, camera errors and brightness values through the
        // QRCodeView.Delegate methods below.
        mQRCodeView.setDelegate(this);
        //开启预览之后才能显示下面的矩形框等内容，因此这里调用startSpotAndShowRect()方法
        mQRCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQRCodeView.startSpotAndShowRect();
            }
        });
        mFlashLayout = (LinearLayout) this.findViewById(R.id.ll_flash_show);
        mFlashImageView = (ImageView) this.findViewById(R.id.iv_scan_flash);
        mFlashTextView = (TextView) findViewById(R.id.tv_scan_flash);
        tvNetStatus = (TextView) findViewById(R.id.tv_scan_background_front);
        findViewById(R.id.ll_scan_qrcode_album).setOnClickListener(this);
        findViewById(R.id.iv_scan_back).setOnClickListener(this);
        mFlashLayout.setOnClickListener(this);
        mPresenter = new ScanZBarPresenter(this);
        // The type extra defaults to 0 when the launching intent has none.
        mPresenter.initData(getIntent().getIntExtra("type", 0));
        // Permission alone is not enough. cameraIsCanUse must also open the camera; otherwise
        // permission is requested. The test runs before showNetView opens the camera.
        boolean canUseCamera = hasPermission(Manifest.permission.CAMERA) && cameraIsCanUse();

        // With a network available, this already calls startScan.
        showNetView(!NetworkUtils.isNetworkAvailable(this));

        if (canUseCamera) {
            startScan();
        } else {
            // The result comes back through onPermissionGranted or onPermissionDenied below.
            requestPermissions(Manifest.permission.CAMERA);
        }
    }

    private void startScan() {
        // Opens the preview first; startSpotAndShowRect then begins recognition and draws the scan
        // frame.
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect();//显示扫描框
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A flash left on when the activity returns is switched off. Because setOpenLight(false)
        // clears flashState, isFirstShowAlpha is then set to false as well, so a dark reading can
        // show the button again.
        if (flashState) {
            mFlashLayout.setVisibility(View.GONE);
            setOpenLight(false);
            isFirstShowAlpha = flashState;
        }
    }

    //扫描后显示闪光灯
    public void bright(long warned) {
        // Readings of 70 or below show the flash button once with its fade-in, and later low
        // readings do nothing while isFirstShowAlpha stays true. Higher readings change nothing
        // while the flash is on. Otherwise they hide a visible button, cancel its animation and
        // clear the flag, so the next low reading shows it again.
        if (warned <= 70) {
            if (mFlashLayout.getVisibility() != View.VISIBLE && !isFirstShowAlpha) {//如果闪光灯已经显示，这里就不要显示了
                isFirstShowAlpha = true;
                mFlashLayout.setVisibility(View.VISIBLE);
                startFlashAnimation();
            }
        } else {
            //如果当前闪光灯已开启，则不要关闭闪光灯
            if (flashState) {
                isFirstShowAlpha = true;
                return;
            }
            if (mFlashLayout.getVisibility() == View.VISIBLE) {// 隐藏自动开启的闪光灯
                isFirstShowAlpha = false;
                mFlashLayout.setVisibility(View.GONE);
                if (mAppearAnimation != null) {
                    mAppearAnimation.cancel();
                }
                mAppearAnimation = null;
            }
        }
    }

    private void startFlashAnimation() {
        // Fades the icon from transparent to opaque over 800 ms, three times in total since a
        // repeat count of 2 adds two runs; fill-after leaves it opaque.
        mAppearAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAppearAnimation.setDuration(800);
        mAppearAnimation.setRepeatCount(2);
        mAppearAnimation.setFillAfter(true);
        mFlashImageView.startAnimation(mAppearAnimation);
    }

    /**
     * Opens the default camera and writes its own parameters back to test it; any exception yields
     * false. The camera is released so startCamera can open it afterwards, and a failing release
     * still returns the result so far.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();

            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    private void showOpenPermissionDialog() {
        CPromise cPromise = new ScanRouter().openDialogUtils(this, getResources().getString(R.string.scan_permission_title),
                getResources().getString(R.string.scan_camera_permission_prompt), getResources().getString(R.string.cancel)
                , getResources().getString(R.string.scan_permission_setting));
        // A null promise means no dialog was opened, and the screen stays as it is.
        if (cPromise == null) {
            return;
        }
        cPromise.call(new Resolve<Integer>() {
            @Override
            public void call(Integer data) {
                // A result of 0 sends the user to the system settings and -1 closes the scanner;
                // other values do nothing.
                if (data == 0) {
                    new ScanRouter().openSystemSetting(ScanZBarActivity.this);
                }
                if (data == -1) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The camera stopped in onStop is started again on return.
        if (mQRCodeView != null && hasPermission(Manifest.permission.CAMERA)) {
            startScan();
        }
    }

    @Override
    protected void onStop() {
        if (mQRCodeView != null) {
            // Stopping the camera before super.onStop releases it whenever the screen is hidden.
            mQRCodeView.stopCamera();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mQRCodeView != null) {
            mQRCodeView.onDestroy();
            // Nulled so that onRestart and onStop skip the view afterwards.
            mQRCodeView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Flash and album taps are handed to the presenter; the back button closes the screen.
        int i = v.getId();
        if (i == R.id.ll_flash_show) {
            mPresenter.openLight();

        } else if (i == R.id.ll_scan_qrcode_album) {
            mPresenter.openLocalImage();

        } else if (i == R.id.iv_scan_back) {
            finish();

        }
    }

    public void showDialog(String message, String rightBtnContent) {
        // Parameters for the router's dialogUtils page; the button result it resolves with is
        // ignored.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("context", this);
        hashMap.put("message", message);
        hashMap.put("btnRightContent", rightBtnContent);
        AndroidRouter.open("toon", "viewProvider", "/dialogUtils", hashMap).call(new Resolve<Integer>() {
            @Override
            public void call(Integer data) {
            }
        });
    }

    @Override
    public void setOpenLight(boolean isOpen) {
        // onResume and bright read flashState to tell whether the flash is on.
        this.flashState = isOpen;
        if (isOpen) {
            mQRCodeView.openFlashlight();
            // Marking the button as shown keeps bright from restarting its fade-in while the flash
            // is on.
            isFirstShowAlpha = true;
            mFlashLayout.setVisibility(View.VISIBLE);
            mFlashImageView.setBackground(getResources().getDrawable(R.drawable.icon_scan_flash_light_close));
            mFlashTextView.setTextColor(getResources().getColor(R.color.c20));
            mFlashTextView.setText(getString(R.string.scan_close_flash));
        } else {
            mQRCodeView.closeFlashlight();
            // Cleared together with hiding the button, so a later low brightness reading shows the
            // button again.
            isFirstShowAlpha = false;
            mFlashLayout.setVisibility(View.GONE);
            mFlashImageView.setBackgroundResource(R.drawable.icon_scan_flash_light_close);
            mFlashTextView.setTextColor(getResources().getColor(R.color.c20));
            mFlashTextView.setText(getString(R.string.scan_open_flash));
        }
    }

    @Override
    public void onPermissionGranted(List<String> grantedPermission) {
        // Scanning starts only if the camera permission is in the granted list.
        if (grantedPermission.contains(Manifest.permission.CAMERA)) {
            startScan();
        }
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermission) {
        if (deniedPermission.contains(Manifest.permission.CAMERA)) {
            showOpenPermissionDialog();
        }
    }

    @Override
    public void showNetView(boolean isShow) {
        // Without a network the preview and recognition stop and a notice is shown; with one the
        // notice is cleared and scanning restarts.
        if (isShow) {
            tvNetStatus.setText(getContext().getString(R.string.scan_notice_no_network));
            mQRCodeView.stopCamera();
            mQRCodeView.stopSpotAndHiddenRect();
        } else {
            tvNetStatus.setText("");
            startScan();
        }
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Recognition restarts before the presenter handles the text, so the scanner keeps looking
        // for codes.
        mQRCodeView.startSpot();
        if (mPresenter != null) {
            mPresenter.dealResult(result);
        }
    }


    @Override
    public void showImage(boolean isSuccess, boolean isPc, boolean isGroup) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onBright(long brightValue) {
        // Brightness values from the scanner view feed the flash button logic in bright.
        bright(brightValue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the presenter with its request code.
        mPresenter.dealBackData(requestCode, resultCode, data);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the context the view contract asks for.
        return this;
    }
}
