/*
 * Opens the settings fragment inside a SingleFragmentActivity and drives it by visible text. One
 * test switches the language and resumes the activity to see the texts rebound. The other follows
 * the assistant position row to its own screen and checks the corner stored there. openSettings
 * starts the fragment through MessageModel and builds the screen from the intent recorded on the
 * start activity.
 */
package com.garlatro.user.setting;

import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.user.helpersetting.AssistantSettingHelper;
import com.syvero.tutils.Multilingual.MultilingualUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Settings: its row opens the position screen, where the chosen corner
 * is kept once the user taps Done. The key row reads the same on the first visit as after a change of language,
 * and its label and the other rows follow that change.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailSettingFragmentTest {

    /**
     * Finds the view showing this text and climbs to the first ancestor with a click listener,
     * since rows take clicks on their container rather than on the label.
     */
    private static void tap(Activity screen, String text) {
        View view = textView(screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * openSingleFragment only starts an intent on the given activity. The intent is taken from its
     * shadow, and the settings screen is built and resumed from it.
     */
    private static ActivityController<SingleFragmentActivity> openSettings() {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openSingleFragment(start, "", null, TmailSettingFragment.class);
        return Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().resume();
    }

    @Test
    public void theRowLabelsTakeTheChosenLanguage() {
        ActivityController<SingleFragmentActivity> controller = openSettings();
        TextView label = controller.get().findViewById(R.id.tv_tmail_selected_secret);
        assertEquals("Key management", label.getText().toString());
        // The switch alone doesn't redraw anything; the pause and resume make the fragment bind
        // its texts again. The label is looked up afresh afterwards.
        MultilingualUtil.switchMultilingual(controller.get(), MultilingualUtil.LANGUAGE_ZH);
        controller.pause().resume();
        label = controller.get().findViewById(R.id.tv_tmail_selected_secret);
        assertEquals("密钥管理", label.getText().toString());
        // The key label must still sit directly inside the setting_cp_manager row, so the row
        // keeps the layout it had on the first visit.
        assertSame(controller.get().findViewById(R.id.setting_cp_manager), label.getParent());
        assertNotNull(textView(controller.get().getWindow().getDecorView(), "助手位置"));
    }

    @Test
    public void theAssistantPositionRowKeepsTheChosenCorner() throws Exception {
        Activity settings = openSettings().get();
        // The row is found through its string resource, so the lookup holds in whichever language
        // the screen shows.
        tap(settings, settings.getString(R.string.tmail_setting_assistant_location));
        Activity position = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        position.findViewById(R.id.assistant_setting_top_right_layout).performClick();
        // Clicking the top-right layout only selects the corner; the tap on Done is what the
        // stored position is checked after.
        tap(position, position.getString(R.string.finish));
        assertEquals(AssistantSettingHelper.Location.TOP_RIGHT, AssistantSettingHelper.getPosition());
    }
}
