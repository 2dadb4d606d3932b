/*
 * Declares the application and system topics as annotated interface methods: each @Topic gives a
 * topic name and description, and each @Key names a parameter. LegoApplication calls these methods
 * from its lifecycle callbacks. Seven of the eight methods set interruptAble = true and return
 * boolean. The foreground/background switch is the only one without that flag, and it returns
 * void. Login and logout are not published by LegoApplication, and their params map carries
 * whatever keys and value types the publisher supplies.
 */
package com.prinoren.core;

import android.app.Application;
import android.content.res.Configuration;

import com.prinoren.annotation.mq.Key;
import com.prinoren.annotation.mq.Topic;

import java.util.Map;

/**
 * The onConfigurationChanged description drops the interruptible wording that the other lifecycle
 * topics carry, yet its annotation still sets interruptAble = true. The topic names use two
 * prefixes, ApplicationTopic for lifecycle callbacks and System for app-wide events, and the
 * foreground topic keeps the spelling foregroundBackgroundChaned.
 */
public interface LegoSystemTopics {

    /**
     * 在base.attach中发布
     * @param application app
     */
    @Topic(value = "ApplicationTopic.attachBaseContext",
            desc = "Application attachBaseContext生命周期,可被中断",interruptAble = true)
    boolean attachBaseContext(@Key("application")Application application);
    /**
     * 在Application onCreate中发布
     * @param application app
     */
    @Topic(value = "ApplicationTopic.onCreate",
            desc = "Application onCreate生命周期,可被中断",interruptAble = true)
    boolean onCreate(@Key("application")Application application);


    /**
     * 当整个系统运行较低的内存时调用。
     * 这将会在各种级别通知后台进程优雅地管理他们的内存使用情况
     * (一般来说，活动中 {@link android.app.Activity#onLowMemory Activity.onLowMemory}), 这样整个系统都不会崩溃。
     */
    @Topic(value = "ApplicationTopic.onLowMemory",
            desc = "Application onLowMemory生命周期,可被中断",interruptAble = true)
    boolean onLowMemory(@Key("application")Application application);
    /**
     * 当整个系统运行较低的内存时调用。
     * 这将会在各个级别上通知后台进程优雅地管理他们的内存使用情况
     * (一般来说，执行A(activity)中 {@link android.app.Activity#onTrimMemory Activity.onTrimMemory})
     * ，这样整个系统都不会崩溃。
     * @param level 回调返回一个级别,本参数由系统定义
     */
    @Topic(value = "ApplicationTopic.onTrimMemory",
            desc = "Application onTrimMemory生命周期,可被中断",interruptAble = true)
    boolean onTrimMemory(@Key("application")Application application, @Key("level")int level) ;

    /**
     * 在Application onConfigurationChanged中发布,
     * 对应{@link android.content.ComponentCallbacks#onConfigurationChanged}。
     * @param newConfig 设备的新设置配置
     */
    @Topic(value = "ApplicationTopic.onConfigurationChanged",
            desc = "Application onConfigurationChanged生命周期",interruptAble = true)
    boolean onConfigurationChanged(@Key("application")Application application, @Key("newConfig")Configuration newConfig);

    /**
     * APP前后台切换
     * @param isForeground true:前台 false:后台
     */
    @Topic(value = "System.foregroundBackgroundChaned",
            desc = "APP前后台切换")
    void appForegroundBackgroundChaned(@Key(value = "isForeground",
            desc = "true:前台 false:后台")boolean isForeground);


    /**
     * 登录
     */
    @Topic(value = "System.loginEvent",desc = "登录TOPIC,可被中断",interruptAble = true)
    boolean loginEvent(@Key(value = "application")Application application,
                       @Key(value = "params", desc = "参数类型由发布者提供")Map<String, Object> params);


    /**
     * 登出
     */
    @Topic(value = "System.logoutEvent",desc = "登出TOPIC,可被中断",interruptAble = true)
    boolean logoutEvent(@Key(value = "application")Application application,
                        @Key(value = "params", desc = "参数类型由发布者提供")Map<String, Object> params);
}
