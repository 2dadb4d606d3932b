/*
 * Shows a launch splash: after storage permission is confirmed or granted, a SplashPresenter loads
 * what to display and calls back startEnterMain with a static image, a GIF or nothing. The
 * matching view is shown for a fixed time, then the presenter is asked to continue. A launch
 * extra, accessType, decides whether loading starts. hideView clears all three views, and activity
 * results are forwarded to the presenter.
 */
package com.syvero.phoenix.business.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvero.phoenix.basic.frame.LauncherBasicActivity;
import com.syvero.phoenix.business.contract.SplashContract;
import com.syvero.phoenix.business.presenter.SplashPresenter;
import com.syvero.tlog.TLog;
import com.syvero.tsplash.R;
import com.syvero.tutils.ui.ToastUtil;
import com.toon.gif.GifImageView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends LauncherBasicActivity implements SplashContract.View{

    public static final String TAG = "SplashActivity";
    private SplashContract.Presenter mPresenter;
    /**
     * Milliseconds for the image and the no-picture case; GIFs get the longer value below.
     */
    private int mPNGDisplayTime = 1000;
    private int mGIFDisplayTime = 2500;
    /**
     * Read from the launch extras; 0, also the default when no extras arrive, is the only value
     * that triggers loading.
     */
    private int accessType = 0;
    private RelativeLayout nopicView;
    private ImageView picView;
    private GifImageView gifImageView;

    /**
     * 申请权限
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"
    };

    @Override
    protected void initStart() {
        super.initStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            accessType = intent.getExtras().getInt("accessType");
        }
    }

    @Override
    protected void permissionsResult(@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.permissionsResult(permissions, grantResults);
        TLog.logD(TAG, "onRequestPermissionsResult permissions:" + permissions.toString() + "grantResults:" + grantResults.toString());
        if (grantResults.length > 0) {
            // Only the first two results are checked; any denial there shows a prompt and closes
            // the splash. An empty result array does nothing, so the splash stays open.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                ToastUtil.showTextViewPrompt(getString(R.string.splash_phone_storage_permission));
                finish();
            } else {
                startShow();
            }
        }
    }

    @Override
    protected View initLayout() {
        return View.inflate(this, R.layout.tsplash_activity_splash, null);
    }

    @Override
    protected void initView() {
        super.initView();
        nopicView = (RelativeLayout) findViewById(R.id.ll_welcome_page_df);
        picView = (ImageView) findViewById(R.id.ll_welcome_page_ad);
        gifImageView = (GifImageView) findViewById(R.id.ll_welcome_page_gif);
        try {
            // Only write access is checked; if it is already granted the display starts at once
            // with no request.
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                //申请WRITE_EXTERNAL_STORAGE权限
                verifyPermissions("android.permission.WRITE_EXTERNAL_STORAGE", PERMISSIONS_STORAGE);
            } else {
                //请求的权限已有
                startShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void destroyView() {
        dismissLoading();
    }

    @Override
    public void startEnterMain(String type, String extra, final String picPath) {
        final Timer timer = new Timer();
        if (TextUtils.equals(type, "img")) {
            // Decoding happens on the calling thread; only the view updates are posted to the UI
            // thread.
            final Bitmap bitmapPic = BitmapFactory.decodeFile(picPath);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    picView.setImageBitmap(bitmapPic);
                    picView.setVisibility(View.VISIBLE);
                    // The timer is started only after the view is shown, so the display time
                    // counts from when the picture appears.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Each timer fires once and is cancelled inside its task.
                            // enterMainWithCheckInit therefore runs on the Timer thread, not the
                            // UI thread.
                            timer.cancel();
                            enterMainWithCheckInit();
                        }
                    }, mPNGDisplayTime);
                }
            });
        } else if (TextUtils.equals(type, "gif")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failed load or an exception falls back to the default view, so the
                        // wait still happens.
                        boolean isSuccess = gifImageView.setGifFromPath(picPath);
                        if (isSuccess) {
                            gifImageView.setVisibility(View.VISIBLE);
                        } else {
                            nopicView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        nopicView.setVisibility(View.VISIBLE);
                    }
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            enterMainWithCheckInit();
                        }
                    }, mGIFDisplayTime);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nopicView.setVisibility(View.VISIBLE);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            enterMainWithCheckInit();
                        }
                    }, mPNGDisplayTime);
                }
            });
        }
    }

    /**
     * The presenter is created on every path, but loadData runs only for accessType 0; other
     * values leave the screen waiting with nothing shown.
     */
    private void startShow() {
        mPresenter = new SplashPresenter(this);
        if (accessType == 0){//App启动普通流程
            mPresenter.loadData();
        }
    }

    /**
     * Needs startShow to have created mPresenter first.
     */
    private void enterMainWithCheckInit() {
        mPresenter.taipEventCenterCall();
    }

    @Override
    public void hideView() {
        nopicView.setVisibility(View.GONE);
        picView.setVisibility(View.GONE);
        gifImageView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         mPresenter.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
