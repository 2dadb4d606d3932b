/*
 * Stores the switch state 1 in SPUtils before building the screen, so setup reads it as on. The
 * test then checks the box and the reset row and sends the box a raw touch. The next started
 * intent is the turn-off path.
 */
package com.syvero.tsetting.view;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.syvero.garlatro.R;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.TAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The safe-password settings screen starts with the stored switch state: on, the box is checked, the reset
 * row shows, and a tap on the box asks for the password to turn it off.
 */
@RunWith(RobolectricTestRunner.class)
public class SafePasswordSettingActivityTest {

    @Test
    public void switchOnShowsCheckedAndTapTurnsItOff() {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().put("safe_pwd_switch_state", 1);
        SafePasswordSettingActivity activity = Robolectric.buildActivity(SafePasswordSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CheckBox box = activity.findViewById(R.id.ck_pwd_switch);
        assertTrue(box.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_reset_pwd).getVisibility());

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (1,1) is dispatched, with no ACTION_UP, so the intent checked
        // next comes from the touch itself and not from a completed click.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent off = shadowOf(activity).getNextStartedActivity();
        assertEquals(SafePasswordChangeActivity.class.getName(), off.getComponent().getClassName());
        // Type 6 is the value this screen sends when asking for the password to turn the switch
        // off.
        assertEquals(6, off.getIntExtra("type", 0));
    }
}
