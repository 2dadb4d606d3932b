/*
 * Drives the scanner screen. It passes a decoded string, or a QR image picked from the gallery, to
 * ScanResultUtil along with the scan open config list. It also toggles the flashlight only after
 * checking the battery level, and switches which panel the view shows. initData must run first: it
 * records the entry scenario, reads the "resultUrl" extra, loads the config list off the main
 * thread and listens for network change events, tracking both subscriptions in one
 * CompositeSubscription. onDestroyPresenter unregisters the battery receiver, drops the
 * subscriptions and clears the view. After that, dealResult, openMyFeedList and openLight return
 * early, while openLocalImage and openAppQRCode need a live view.
 */
package com.syvero.toon.scan.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toon.imageloader.ToonImageLoaderListener;
import com.syvero.toon.scan.R;
import com.syvero.toon.scan.bean.EventNetChange;
import com.syvero.toon.scan.bean.ScanResultConfig;
import com.syvero.toon.scan.contract.ScanZBarContract;
import com.syvero.toon.scan.router.ScanRouter;
import com.syvero.toon.scan.utils.QRCodeShowUtils;
import com.syvero.tutils.RxBus;
import com.syvero.toon.scan.utils.ScanResultUtil;
import com.syvero.toon.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ScanZBarPresenter implements ScanZBarContract.Presenter {
    /**
     * Static, so the scenario stored by the most recent initData call is shared by all instances.
     */
    public static int handleResult = 1;//用来识别进入二维码扫描视图时的场景
    private final String FILE_URL_PREFIX = "file://";//本地文件路径的前缀
    /**
     * Request code sent with the gallery launch and matched again in dealBackData.
     */
    private static final int SCAN_LOCAL_IMAGE = 100;//扫描本地二维码
    /**
     * Flash state; it flips only when a battery reading above 15 arrives.
     */
    private boolean isOpen = false;//默认关闭灯光
    private ScanZBarContract.View mView;
    private CompositeSubscription mSubscription;
    private ScanResultUtil mScanUtil;//二维码扫描集中处理类
    /**
     * Stays null until the background load in initData delivers, so results handled before then
     * pass null to dealScanResult.
     */
    private List<ScanResultConfig> mConfigList;
    /**
     * Non-null while a battery reading is pending; openLight returns early in that state, so
     * repeated taps register only one receiver.
     */
    private BroadcastReceiver mBatteryLevelReceiver;//检测手机电量变化

    public ScanZBarPresenter(ScanZBarContract.View view) {
        this.mView = view;
        mSubscription = new CompositeSubscription();
        mScanUtil = new ScanResultUtil();
    }

    @Override
    public void dealResult(String result) {
        if (mView == null) {
            return;
        }
        // Null or empty input shows the failure dialog instead of reaching ScanResultUtil.
        if (result == null || TextUtils.isEmpty(result)) {
            mView.showDialog(mView.getContext().getString(R.string
                    .qrcode_scan_failed), mView.getContext().getString(R.string.ok));
        } else {
            if (mScanUtil != null) {
                mScanUtil.dealScanResult((Activity) mView.getContext(),
                        result, mConfigList);
            }
        }
    }

    @Override
    public void initData(int how) {
        handleResult = how;
        // getStringExtra gives null when the launching intent has no "resultUrl" extra.
        mScanUtil.setSpecificUrl(((Activity) mView.getContext()).getIntent().getStringExtra("resultUrl"));

        // The emitted value is ignored; it only triggers getScanOpenConfig on a computation
        // thread, and the list is stored on the main thread.
        Subscription subscription = Observable.just("")
                .map(new Func1<String, List<ScanResultConfig>>() {
            @Override
            public List<ScanResultConfig> call(String s) {
                return mScanUtil.getScanOpenConfig();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ScanResultConfig>>() {
                    @Override
                    public void call(List<ScanResultConfig> list) {
                        mConfigList = list;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mSubscription.add(subscription);

        Subscription eventSubscription =
                RxBus.getInstance().toObservable(EventNetChange.class)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<EventNetChange>() {
                            @Override
                            public void call(EventNetChange eventNetChange) {
                                if (mView != null) {
                                    // The no-network view is shown when the event reports a
                                    // disconnect and hidden when it reports a connection.
                                    mView.showNetView(!eventNetChange.isConnect);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
        mSubscription.add(eventSubscription);
    }

    @Override
    public void openMyFeedList() {
        if (mView == null) {
            return;
        }
        // Each open* method passes true for a different one of the three showImage flags.
        mView.showImage(true, false, false);
    }

    @Override
    public void openLocalImage() {
        mView.showImage(false, false, true);
        ScanRouter router = new ScanRouter();
        // Opens the gallery in single-pick mode with a limit of 1 and no MIME filter; the pick
        // returns under SCAN_LOCAL_IMAGE.
        router.openGalleryActivity((Activity) mView.getContext(), true, 1, null, SCAN_LOCAL_IMAGE);
    }

    @Override
    public void openAppQRCode() {
        mView.showImage(false, true, false);
    }

    @Override
    public synchronized void openLight() {/*闪光开关*/
        if (mView == null || mBatteryLevelReceiver != null) {
            return;
        }
        mBatteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra yields -1, which falls into the low-battery branch.
                int level = intent.getIntExtra("level", -1);
                // At level 15 or below only the toast shows and the flash stays as it is; at 16
                // the flash toggles.
                if (level <= 15) {
                    ToastUtils.showTextToast(mView.getContext().getString(R.string.can_not_use_flash));
                    if (mBatteryLevelReceiver == null || mView == null) {
                        return;
                    }
                    ((Activity)mView.getContext()).unregisterReceiver(mBatteryLevelReceiver);
                    mBatteryLevelReceiver = null;
                } else {
                    // The state flips before the view check, so it changes even if the view is
                    // already gone.
                    isOpen = !isOpen;
                    if (mView == null) {
                        return;
                    }
                    mView.setOpenLight(isOpen);
                    if (mBatteryLevelReceiver != null) {
                        ((Activity)mView.getContext()).unregisterReceiver(mBatteryLevelReceiver);
                        mBatteryLevelReceiver = null;
                    }
                }
            }
        };

        IntentFilter mIntentFilter=new IntentFilter();
        // The receiver stays registered until a reading arrives or onDestroyPresenter runs.
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        ((Activity)mView.getContext()).registerReceiver(mBatteryLevelReceiver, mIntentFilter);
    }

    @Override
    public void dealBackData(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or cancelled picks, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_LOCAL_IMAGE) {
            if (data == null || data.getSerializableExtra("PHOTOS") == null) {
                return;
            }
            // Only the first path is used, since the gallery was opened for a single pick.
            ArrayList<String> selectList = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
            final String selectPath = selectList == null ? null : selectList.get(0);
            if (TextUtils.isEmpty(selectPath)) {
                return;
            }

            //不进行内存缓存和磁盘缓存
            ToonDisplayImageConfig options = new ToonDisplayImageConfig.Builder()
                    .cacheInMemory(false).cacheOnDisk(false).build();
            ToonImageLoader.getInstance().loadImage(FILE_URL_PREFIX + selectPath,
                    options, new ToonImageLoaderListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            QRCodeShowUtils qrCodeShowUtils = new QRCodeShowUtils();
                            // The decoded text goes to dealScanResult directly, without the
                            // empty-result dialog that dealResult shows.
                            String result = qrCodeShowUtils.decodeBitmap(loadedImage);
                            if (mScanUtil != null && mView != null) {
                                mScanUtil.dealScanResult((Activity) mView.getContext(),
                                        result, mConfigList);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
    }

    @Override
    public void onDestroyPresenter() {
        // Unregistering needs the view's Activity, so it happens before mView is cleared below.
        if (mBatteryLevelReceiver != null && mView != null) {
            ((Activity)mView.getContext()).unregisterReceiver(mBatteryLevelReceiver);
            mBatteryLevelReceiver = null;
        }
        if (mSubscription != null) {
            // Stops both the config load and the network-event listener added in initData.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        mView = null;
    }

}
