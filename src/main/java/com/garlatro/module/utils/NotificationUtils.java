/*
 * Posts and cancels app notifications through one lazily created instance that holds the
 * NotificationManager and a shared avatar-loading config. showChatNotify loads an avatar when an
 * icon URL is given and otherwise posts straight away; every post ends in the private showNotify,
 * which on Android O and later first registers a channel for the priority code. That method then
 * builds the notification with a PendingIntent keyed by the notify id, sets a launcher badge count
 * by reflection, and posts it. The four-argument showNotify draws ids from an instance counter.
 * isNotificationEnabled asks the app-ops service whether posting notifications is allowed.
 */
package com.garlatro.module.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.utils.IMContextUtils;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toon.imageloader.ToonImageLoaderListener;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.TAppManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationUtils {
    static final int NOTIFY_NOT_SHOW_DETAIL_MSG = 4;
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * Shared instance, built on the first getInstance call.
     */
    private static NotificationUtils instance;

    private NotificationManager manager;
    /**
     * Next id handed out by the four-argument showNotify; it starts at 0 and rises by one per
     * call.
     */
    private int mNotifyId = 0;
    /**
     * Used for every avatar load in showChatNotify; the default head drawable stands in while
     * loading, for an empty URI and on failure, and RGB_565 uses two bytes per pixel instead of
     * four.
     */
    private ToonDisplayImageConfig options;

    private NotificationUtils() {
        manager = (NotificationManager) IMContextUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        options = new ToonDisplayImageConfig.Builder()
                .showImageOnLoading(R.drawable.default_head_employee132)
                .showImageForEmptyUri(R.drawable.default_head_employee132)
                .showImageOnFail(R.drawable.default_head_employee132)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * The first call builds the instance, which reads the notification service from the app
     * context, so that context must be ready by then.
     */
    public static NotificationUtils getInstance() {
        if (instance == null) {
            instance = new NotificationUtils();
        }
        return instance;
    }

    /**
     * Posts with the counter's current value and a count of 1, then returns that same value
     * because the increment is postfix. For example, the first call posts id 0, returns 0 and
     * leaves the counter at 1.
     */
    public int showNotify(int channelId, String title, String content, Intent backIntent) {
        showNotify(channelId, title, content, backIntent, mNotifyId, 1);
        return mNotifyId++;
    }

    /**
     * A null bitmap makes the app logo the large icon.
     */
    public void showNotify(int channelId, String title, String content, Intent backIntent, int notifyId, int count) {
        showNotify(channelId, title, content, backIntent, notifyId, null, count);
    }

    private void showNotify(int channelId, String title, String content, Intent backIntent, int notifyId, Bitmap bitmap, int count) {
        long when = System.currentTimeMillis();
        // The channel id is built from channelId, so every priority channel gets one channel
        // whatever the notification id; on Android O and later, the first post for a channel
        // fixes that channel's importance and lockscreen visibility.
        String channelIdChat = String.format(TAppManager.getContext().getString(R.string.tmail_channel_id), TAppManager.getPackageName(), channelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannelId(channelId, channelIdChat);
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(IMContextUtils.getAppContext(), channelIdChat)
                        .setWhen(when)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setSmallIcon(R.drawable.e_logo_toon)
                        .setTicker(content);
        if (bitmap != null) {
            notificationBuilder.setLargeIcon(bitmap);
        } else {
            notificationBuilder.setLargeIcon(BitmapUtils.getBitmap(IMContextUtils.getAppContext().getResources(), R.drawable.e_logo_toon));
        }
        // Using notifyId as the request code keeps intents for different ids apart, while
        // FLAG_UPDATE_CURRENT makes a repost under the same id carry the new intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(IMContextUtils.getAppContext(), notifyId, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();

        // The badge count is set after build because it edits the built Notification object.
        setXiaomiCount(notification, count);

        // Posting again with an id that is still showing replaces that notification.
        manager.notify(notifyId, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannelId(int channelId, String channelIdChat) {
        NotificationChannel androidChannel;
        switch (channelId) {
            case 2:/*订阅渠道*/
                androidChannel = new NotificationChannel(channelIdChat, "订阅渠道", NotificationManager.IMPORTANCE_DEFAULT);
                androidChannel.setDescription("订阅渠道");
                androidChannel.canShowBadge();
                androidChannel.enableLights(true);
                androidChannel.setShowBadge(true);
                androidChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                break;
            case 3: /*私有渠道*/
                androidChannel = new NotificationChannel(channelIdChat, "私有渠道", NotificationManager.IMPORTANCE_HIGH);
                androidChannel.setDescription("私有渠道");
                androidChannel.canShowBadge();
                androidChannel.enableLights(true);
                androidChannel.setShowBadge(true);
                androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                break;
            default: /*公开渠道*/
                androidChannel = new NotificationChannel(channelIdChat, "公开渠道", NotificationManager.IMPORTANCE_DEFAULT);
                androidChannel.setDescription("公开渠道");
                break;
        }
        // Clearing the sound makes channels created here silent.
        androidChannel.setSound(null, null);
        // The channel is registered through a fresh lookup of the service, and is skipped if that
        // lookup returns null.
        NotificationManager systemService = (NotificationManager) TAppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (systemService != null) {
            systemService.createNotificationChannel(androidChannel);
        }
    }

    public void cancel(int notifyId) {
        manager.cancel(notifyId);
    }

    public void cancelAll() {
        manager.cancelAll();
    }

    /**
     * An empty or null icon posts at once with the logo.
     */
    void showChatNotify(final int priorityChannelId, final String title, String icon, final String content, final Intent backIntent, final int notifyId, int count) {
        if (TextUtils.isEmpty(icon)) {
            showNotify(priorityChannelId, title, content, backIntent, notifyId, count);
        } else {
            ToonImageLoader.getInstance().loadImage(icon, options, new ToonImageLoaderListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view) {
                    // A failed avatar load still posts, falling back to the logo as the large
                    // icon.
                    showNotify(priorityChannelId, title, content, backIntent, notifyId, count);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loaded bitmap becomes the large icon.
                    showNotify(priorityChannelId, title, content, backIntent, notifyId, loadedImage, count);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * 判断通知开关是否打开
     *
     * @param mContext 上下文
     * @return true ：表示已将应用的通知打开
     */
    @SuppressLint("NewApi")
    public boolean isNotificationEnabled(Context mContext) {
        // The op code is read from the OP_POST_NOTIFICATION static field by reflection and passed,
        // with this app's uid and package, to checkOpNoThrow.
        AppOpsManager mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        String pkg = mContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsManagerClass;
        try {
            appOpsManagerClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsManagerClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsManagerClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the argument to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode returns false.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any reflection failure also ends here, so the method reports notifications as off.
        return false;
    }

    /**
     * 小米角标
     */
    private void setXiaomiCount(Notification notification, int num) {
        // A platform whose Notification lacks extraNotification or setMessageCount throws here,
        // and the exception is logged. The broadcast below sits in the same try, so it is skipped
        // as well.
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, num);

            // The broadcast carries the package name, the launcher activity named by the
            // start_activity_name meta-data, and the count, for launchers that listen for this
            // action.
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", TAppManager.getContext().getPackageName());
            intent.putExtra("className", TAppManager.getStringMetaData("start_activity_name"));
            intent.putExtra("notificationNum", num);
            TAppManager.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.i(NotificationUtils.class.getSimpleName(), "setXiaomiCount is error, exception message is :" + e.getMessage());
        }
    }
}
