package com;

import android.app.Application;

import com.prinoren.annotation.mq.Subject;
import com.syvero.tutils.TAppManager;

/**
 * Start-up work of the application shell, run when "ApplicationTopic.onCreate" is published.
 */
public class AppSubejcts {

    /**
     * Makes the application and the activity stack known app-wide before any module's own start-up
     * reads them, whatever order the onCreate observers run in.
     */
    @Subject("ApplicationTopic.onCreate")
    public void onCreate(Application application) {
        TAppManager.initApp(application);
    }
}
