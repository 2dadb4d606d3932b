/*
 * Subscribes a static method to the foreground/background topic through SubCollector and collects
 * each published flag in a shared list. It then takes an activity through start, recreation and
 * stop to see which of these publish.
 */
package com.prinoren.core;

import android.app.Activity;

import com.prinoren.mq.subjects.MqSubjectHolder;
import com.prinoren.mq.subjects.SubCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LegoApplicationTest {

    /**
     * Static because the subscriber is a static method reached by reflection; the test clears it
     * before subscribing.
     */
    static final List<Boolean> published = new ArrayList<>();

    public static void record(boolean isForeground) {
        published.add(isForeground);
    }

    /** The foreground/background topic fires when the app comes to the front and leaves it, not on a rotation. */
    @Test
    public void foregroundBackgroundTopicSkipsRotation() throws Exception {
        published.clear();
        // The holder names record by reflection, with its boolean parameter bound under the key
        // isForeground.
        SubCollector.getInstance().addSubject("System.foregroundBackgroundChaned", new MqSubjectHolder(false,
                LegoApplicationTest.class, LegoApplicationTest.class.getMethod("record", Boolean.TYPE), "isForeground", "boolean"));

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Arrays.asList(true), published);

        // Recreating the activity stops and restarts it, yet no second event may appear.
        screen.recreate();
        assertEquals(Arrays.asList(true), published);

        // Pausing and stopping the only activity sends the app to the background, which adds
        // false.
        screen.pause().stop();
        assertEquals(Arrays.asList(true, false), published);
    }
}
