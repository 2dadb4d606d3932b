/*
 * Handlers that the annotation-based message bus calls by topic name. One runs app start-up tasks
 * in order on application create; the other passes foreground or background changes to the native
 * link layer.
 */
package com.garlatro.global;

import android.app.Application;

import com.prinoren.annotation.mq.Subject;
import com.garlatro.service.services.NativeApiServices;

public class GarlatroSubjects {

    @Subject("ApplicationTopic.onCreate")
    public void onCreate(Application application) {
        BuglyTask.get().init(application);
        new AppLaunchTask().onCreate(application);
        ActivityLifecycleForLanguage.getInstance().registerActivityListener(application);
        NativeApiServices.ContactServer.jGetDomainList();
    }

    @Subject("System.foregroundBackgroundChaned")
    public void foregroundBackgroundChaned(boolean isForeground) {
        NativeApiServices.linkSetForegroundType(isForeground);
    }
}
