/*
 * Stores one notice setting, opens the notice setting fragment through the launcher, finds its
 * switches by walking the view tree and checks their states, then clicks one and reads back what
 * was stored. The switches are found by type and position rather than by id, so the first found is
 * taken as the sound switch and the second as the vibrate switch. The test expects sound on
 * without setting it and vibrate off as stored.
 */
package com.garlatro.user.noticesetting;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.SharedPreferencesUtil;
import com.garlatro.module.MessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-message notice page: its switches show the stored
 * settings, and a switch turned by the user is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailMessageNoticeSettingFragmentTest {

    /**
     * Walks the tree depth-first and adds switches in child order, not looking inside a switch
     * itself.
     */
    private static void collectSwitches(View view, List<Switch> out) {
        if (view instanceof Switch) {
            out.add((Switch) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSwitches(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void switchesShowAndStoreTheSettings() throws Exception {
        // Only the vibrate setting is stored beforehand; the sound switch is expected on without
        // being set here.
        SharedPreferencesUtil.getInstance().setObject("messageVibrate", false);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openSingleFragment(settings, null, TmailMessageNoticeSettingFragment.class);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        List<Switch> switches = new ArrayList<>();
        // the sound switch shows the stored setting (on)
        await(() -> {
            switches.clear();
            collectSwitches(page.getWindow().getDecorView(), switches);
            return switches.size() == 2 && switches.get(0).isChecked();
        });
        Switch sound = switches.get(0);
        assertFalse(switches.get(1).isChecked());

        // A click on the checked sound switch turns it off, which must be stored as FALSE under
        // messageVoice.
        sound.performClick();
        assertEquals(Boolean.FALSE, SharedPreferencesUtil.getInstance().getObject("messageVoice", Boolean.class));
    }
}
