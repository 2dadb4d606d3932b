/*
 * Opens the view library's dialogs the way other modules do, through AndroidRouter with a
 * parameter map, and captures what each dialog passes to its Resolve callback. After opening, each
 * dialog is found as ShadowDialog's latest dialog and a button is tapped by its text, so the
 * callback fires only after the tap. Answers go into a one-element array because the anonymous
 * callback can only write through an effectively final reference.
 */
package com.syvero.toon.view.tdialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.tutils.TAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The view library's dialogs as other modules open them through the router: the two-button dialog
 * answers "0" for the right (confirm) button and "1" for the left one; the operate dialog answers
 * the index of the chosen item.
 */
@RunWith(RobolectricTestRunner.class)
public class TViewProviderTest {

    /**
     * Rebuilt before every test so each dialog has a live host window.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Finds the button by its label in the most recently shown dialog. Passing the label as the
     * assertNotNull message names the missing text when the dialog has no such button.
     */
    private static void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = textView(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }

    /**
     * Opens the two-button dialog and returns the array its answer will fill; answer[0] stays null
     * until a button is tapped. "OK" is the right button and "Cancel" the left one, which the test
     * relies on when it maps taps to "0" and "1".
     */
    private Object[] dialogUtils() {
        final Object[] answer = new Object[1];
        HashMap<String, Object> params = new HashMap<>();
        params.put("context", mActivity);
        params.put("message", "Remove?");
        params.put("btnLeftContent", "Cancel");
        params.put("btnRightContent", "OK");
        params.put("cancelable", true);
        AndroidRouter.open("toon", "viewProvider", "/dialogUtils", params).call(new Resolve<Object>() {
            @Override
            public void call(Object o) {
                answer[0] = o;
            }
        });
        return answer;
    }

    @Test
    public void twoButtonDialogAnswersTheTappedButton() {
        Object[] answer = dialogUtils();
        // Tapping OK, the right button, answers the string "0".
        tap("OK");
        assertEquals("0", answer[0]);

        // This opens a second dialog; tap looks only at the newest one, so the first dialog's
        // buttons are not touched again.
        answer = dialogUtils();
        tap("Cancel");
        assertEquals("1", answer[0]);
    }

    @Test
    public void operateDialogAnswersTheChosenItem() {
        TOperateDialogBean bean = new TOperateDialogBean();
        List<TDialogBean> items = new ArrayList<>();
        for (String name : new String[]{"Camera", "Album"}) {
            TDialogBean item = new TDialogBean();
            item.setName(name);
            items.add(item);
        }
        // Items keep their list order, so "Album" is index 1.
        bean.setListStr(items);
        HashMap<String, Object> params = new HashMap<>();
        params.put("context", mActivity);
        params.put("operateBean", bean);
        final Object[] answer = new Object[1];
        AndroidRouter.open("toon", "tViewProvider", "/operateDialogs", params).call(new Resolve<Object>() {
            @Override
            public void call(Object o) {
                answer[0] = o;
            }
        });

        tap("Album");

        // This answer is an integer index, unlike the string answers of the two-button dialog.
        assertEquals(1, answer[0]);
    }
}
