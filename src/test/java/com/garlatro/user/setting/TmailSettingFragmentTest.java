package com.garlatro.user.setting;

import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.user.helpersetting.AssistantSettingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings (job "assistant position"): its row opens the position screen, where the chosen corner
 * is kept once the user taps Done.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailSettingFragmentTest {

    private static void tap(Activity screen, String text) {
        View view = textView(screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void theAssistantPositionRowKeepsTheChosenCorner() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openSingleFragment(start, "", null, TmailSettingFragment.class);
        Activity settings = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().resume().get();
        tap(settings, settings.getString(R.string.tmail_setting_assistant_location));
        Activity position = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        position.findViewById(R.id.assistant_setting_top_right_layout).performClick();
        tap(position, position.getString(R.string.finish));
        assertEquals(AssistantSettingHelper.Location.TOP_RIGHT, AssistantSettingHelper.getPosition());
    }
}
