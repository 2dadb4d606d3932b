/*
 * Registers a group with me and Leo and opens ChatAtMemberFragment for me inside
 * SingleFragmentActivity. It waits until the chooser's adapter holds one item, lays out the
 * RecyclerView and checks that its first row shows Leo's tmail. Clicking that row must finish with
 * RESULT_OK and carry Leo back as a TmailDetail under CHOOSE_AT_MEMBER.
 */
package com.garlatro.chat.group.groupRelate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "@" chooser lists the other members of the group and hands the tapped one back. */
@RunWith(RobolectricTestRunner.class)
public class ChatAtMemberFragmentTest {

    private static final String ME = "amy.at@mail.example";
    private static final String LEO = "leo.at@mail.example";
    private static final String GROUP = "g.atmember@mail.example";

    private static TNPGroupChatMember member(String tmail) {
        TNPGroupChatMember member = new TNPGroupChatMember();
        member.setMemberTmail(tmail);
        return member;
    }

    @Test
    public void tappedMemberIsHandedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSupport.registerAndLogIn(app, ME, LEO);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("at member");
        group.setChatType(5);
        group.setCreatorTmail(ME);
        // Both members are listed; the chooser should leave out the current account and show only
        // Leo.
        group.setMembers(new ArrayList<>(Arrays.asList(member(ME), member(LEO))));
        NativeApiServices.GroupServer.registerGroup(group);

        Bundle args = new Bundle();
        args.putString("myTmail", ME);
        args.putString("talkerTmail", GROUP);
        Intent intent = SingleFragmentActivity.newIntent(app, null, args, ChatAtMemberFragment.class);
        Activity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recy_chat_choose);
        SdkTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its child rows only during layout, so without these two calls
        // getChildAt(0) would have no row. Here it is measured and given a 1080 by 1920 area.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView address = list.getChildAt(0).findViewById(R.id.tv_item_view_feed_contact_basic_subtitle);
        assertEquals(LEO, address.getText().toString());

        // The click must set the activity's result, which the lines after it read through the
        // shadow.
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen member comes back as a serializable TmailDetail under the presenter's
        // CHOOSE_AT_MEMBER key.
        TmailDetail chosen = (TmailDetail) shadowOf(activity).getResultIntent()
                .getSerializableExtra(ChatAtMemberPresenter.CHOOSE_AT_MEMBER);
        assertEquals(LEO, chosen.getTmail());
    }
}
