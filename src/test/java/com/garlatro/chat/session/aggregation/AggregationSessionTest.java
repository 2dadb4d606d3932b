/*
 * Starts AggregationSessionHelper.openAggregationSession from a plain activity with built
 * sessions, then opens the started page in SingleFragmentActivity. The first test measures and
 * lays out the aggregation list and checks that it has one row per session, titled in the given
 * order. The second sets the session's contact type to -1 and checks that tapping its title opens
 * a chat whose talker is that session's address.
 */
package com.garlatro.chat.session.aggregation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.message.CTNSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The strangers' sessions, gathered on a page of their own. */
@RunWith(RobolectricTestRunner.class)
public class AggregationSessionTest {

    /**
     * Builds a session for a fixed own address. The id is the own address, a colon and the talker,
     * and the title is the talker's part before '@', so "x@y" gives "x". A talker without '@'
     * makes substring throw.
     */
    private static CTNSession session(String talker) {
        CTNSession session = new CTNSession();
        session.setSessionId("amy@mail.example:" + talker);
        session.setMyTmail("amy@mail.example");
        session.setTalkerTmail(talker);
        session.setTitle(talker.substring(0, talker.indexOf('@')));
        return session;
    }

    @Test
    public void strangersAreListed() {
        Activity sessions = Robolectric.buildActivity(Activity.class).setup().get();
        AggregationSessionHelper.openAggregationSession(sessions, 4118,
                Arrays.asList(session("sam@mail.example"), session("sue@mail.example")));
        Intent opened = shadowOf(sessions).getNextStartedActivity();
        // visible() attaches the page's window so that its views can be measured and laid out.
        SingleFragmentActivity page = Robolectric.buildActivity(SingleFragmentActivity.class, opened).setup().visible().get();

        RecyclerView list = page.findViewById(R.id.chat_session_aggregation_list);
        // Exact specs give the list a fixed size of 1080 by 1920, enough for both rows to be
        // created as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        assertEquals("sam", ((TextView) list.getChildAt(0).findViewById(R.id.session_item_title)).getText().toString());
        assertEquals("sue", ((TextView) list.getChildAt(1).findViewById(R.id.session_item_title)).getText().toString());
    }

    @Test
    public void aStrangerNotKnownYetOpensOnceFetched() throws Exception {
        CTNSession unknown = session("sam@mail.example");
        unknown.setContactType(-1);
        Activity sessions = Robolectric.buildActivity(Activity.class).setup().get();
        AggregationSessionHelper.openAggregationSession(sessions, 4118, Arrays.asList(unknown));
        SingleFragmentActivity page = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(sessions).getNextStartedActivity()).setup().visible().get();

        SdkTestSupport.tapText(page, "sam");
        // The chat opened after the tap carries the session's talker in its argument bundle.
        assertEquals("sam@mail.example", SdkTestSupport.nextStarted(page).getBundleExtra("single_fragment_args").getString("talkerTmail"));
    }
}
