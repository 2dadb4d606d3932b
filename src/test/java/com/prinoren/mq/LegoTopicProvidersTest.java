/*
 * Checks the system topics through their effects elsewhere. The first effect is the application
 * context held by TAppManager after start. The second is the skin preference and skin choice after
 * LegoTopicProviders delivers login and logout.
 */
package com.prinoren.mq;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.prinoren.core.LegoSystemTopics;
import com.syvero.tskin.config.SkinConfig;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LegoTopicProvidersTest {

    /** LegoApplication.onCreate publishes ApplicationTopic.onCreate; AppSubejcts is registered for it. */
    @Test
    public void applicationStartReachesOnCreateSubscriber() {
        Application app = RuntimeEnvironment.getApplication();
        // The very same Application instance must be held, which shows the start-up subscriber
        // ran.
        assertSame(app, TAppManager.getContext());
    }

    /** The login and logout topics reach TSkinDataInit with the values bound by their key names. */
    @Test
    public void loginAndLogoutTopicsReachSkinSubscriber() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("tskin", Context.MODE_PRIVATE);
        // The LegoSystemTopics obtained here is used to publish the login and logout topics.
        LegoSystemTopics topics = LegoTopicProviders.get(LegoSystemTopics.class);

        // Login with empty parameters returns false, yet the first skin login is still marked in
        // the tskin preferences.
        assertFalse(topics.loginEvent(app, new HashMap<String, Object>()));
        assertEquals(SkinConfig.CURRENT_TRUE, prefs.getString(SkinConfig.SKIN_FIRST_LOGIN, null));

        // A non-default skin is set first so the reset on logout can be seen.
        ThemeConfigUtil.setSkin("green", new HashMap<String, Integer>());
        topics.logoutEvent(app, new HashMap<String, Object>());
        assertTrue(ThemeConfigUtil.isDefaultSkin());
    }
}
