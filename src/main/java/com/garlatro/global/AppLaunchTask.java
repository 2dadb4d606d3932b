/*
 * Runs the app's start-up sequence from Application.onCreate. It stores the application and
 * initialises shared helpers and DNS from manifest meta-data, then prepares the backup folder and
 * image loader. After that it sets up mail, font, device id, skin, notifications and backup/import
 * callbacks. onDestroy undoes only the skin setup. Order matters because later steps use state set
 * by earlier ones, such as mApplication in initFile and initImageLoader.
 */
package com.garlatro.global;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garlatro.base.config.CommonConfig;
import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.chat.session.BusinessNoticeHelper;
import com.garlatro.contact.newfriend.NewFriendsProvider;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TemailProvider;
import com.garlatro.module.TmailInitManager;
import com.garlatro.module.utils.NotificationUtils;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdns.HttpDns;
import com.syvero.tebackup.interfaces.ICPListener;
import com.syvero.toon.imageloader.ToonImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toon.imageloader.ToonUnlimitedDiskCache;
import com.syvero.toon.imageloader.ToonUsingFreqLimitedMemoryCache;
import com.syvero.tskin.provider.SkinProvider;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.font.FontConvertUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 项目预加载类
 */

public class AppLaunchTask {

    /**
     * Static reference to the application, set in onCreate and null until then.
     */
    public static Context mApplicationContext;
    private Application mApplication;
    private SkinProvider mSkinProvider;
    private static final int THREAD_POOL_MAX = 5;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes for the in-memory image cache.
     */
    private static final int MEMORY_CACHE_SIZE_MAX = 10 * 1024 * 1024;
    /**
     * These width and height limits, with the next constant, are passed to memoryCacheExtraOptions
     * for images kept in memory.
     */
    private static final int MAX_IMG_W_FOR_MEMORY_CACHE = 240;
    private static final int MAX_IMG_H_FOR_MEMORY_CACHE = 240;

    public void onCreate(Application application) {
        mApplicationContext = application;
        mApplication = application;
        // TAppManager must be initialised before the meta-data lookups just below.
        TAppManager.initApp(application);
        IMContextUtils.initApp(application);
        // Both domains come from manifest meta-data. The public one goes to HttpDns, and both go
        // to the native smart DNS loader.
        String httpDomain = TAppManager.getStringMetaData("dns_public_domain");
        String httpsDomain = TAppManager.getStringMetaData("dns_root_domain");
        HttpDns.init(application, httpDomain);
        NativeApiServices.loadSmartDns(httpDomain, httpsDomain);
        initExtraAppConfigs();
        ScreenUtil.init(application);
        TmailInitManager tmailInitManager = new TmailInitManager();
        tmailInitManager.initAppTmail(application);
        FontConvertUtil.initConvert(application.getApplicationContext(), String.valueOf(FontConvertUtil.mLevel));
        // A device id is generated and saved only when none is stored yet, so an existing id is
        // kept.
        if (TextUtils.isEmpty(SharedPreferencesUtilCommon.getInstance().getDeviceId()))
            SharedPreferencesUtilCommon.getInstance().putDeviceId(TSystemUtil.getDeviceId(application));

        mSkinProvider = new SkinProvider();
        mSkinProvider.loginInitSkin(application);

        NotificationUtils.getInstance().cancelAll();
        initCPListener();
        BusinessNoticeHelper.proLoad();
    }

    private void initExtraAppConfigs() {
        initFile();
        initImageLoader();
    }

    public void initImageLoader() {

        // The cache folder is created before the unlimited disk cache is built on it.
        File cacheDir = new File(CommonConfig.Tmail_File_Path.DIR_APP_CACHE);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        ToonImageConfig imageConfig = new ToonImageConfig.Builder(mApplication)
                .threadPoolSize(THREAD_POOL_MAX)//线程池内加载的数量
                .threadPriority(Thread.MIN_PRIORITY)//设置线程执行优先级
                .memoryCache(new ToonUsingFreqLimitedMemoryCache(MEMORY_CACHE_SIZE_MAX))
                .memoryCacheExtraOptions(MAX_IMG_W_FOR_MEMORY_CACHE, MAX_IMG_H_FOR_MEMORY_CACHE)
                .tasksProcessingOrder(ToonImageConfig.TQueueProcessingType.FIFO)
                .diskCache(new ToonUnlimitedDiskCache(cacheDir))
                .build();
        ToonImageLoader.getInstance().init(imageConfig);
    }

    private void initFile() {
        String backUpFolder = "backUp";
        // For example, this gives <filesDir>/backUp under the app's internal files directory. The
        // path is then saved in shared preferences under "backUpPath".
        String backUpPath = mApplication.getFilesDir().getPath() + File.separator + backUpFolder;
        File file = new File(backUpPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        SharedPreferencesUtilCommon.getInstance().setObject("backUpPath", backUpPath);
    }

    public void onDestroy() {
        // mApplication and mSkinProvider are set only in onCreate, so onDestroy does nothing if
        // onCreate never ran.
        if (mApplication != null) {
            mSkinProvider.exitCleanSkin(mApplication);
        }
    }

    /**
     * 设置备份与导入回调。
     */
    private void initCPListener() {
        // The providers take a list, so each callback wraps its single file path in a one-element
        // list. A backup also passes the same path to bindTemailMobile.
        MessageModel.getInstance().addCPListener(new ICPListener() {
            @Override
            public void onCPBackup(String filePath) {
                ArrayList<String> data = new ArrayList<>();
                data.add(filePath);
                new TemailProvider().makeCerSuccess(data);

                new NewFriendsProvider().bindTemailMobile(filePath);
            }

            @Override
            public void onCPImport(String filePath) {
                ArrayList<String> data = new ArrayList<>();
                data.add(filePath);
                new TemailProvider().importCertSuccess(mApplication, data);
            }
        });
    }
}
