/*
 * Tests group creation two ways. The first test dispatches the create action directly through the
 * ViewStateRecorder rule with an owner card. The first create must give a view state and join the
 * owner to the group, and a second create at the same address must give null. The second test logs
 * in UNA, saves UNA's default card and opens ChatCreateGroupFragment. It types an address with a
 * trailing space and a name, clicks create, and waits until UNA has joined the group at the
 * completed address.
 */
package com.garlatro.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A c. group is created with the owner's card; the same address cannot be taken twice. On the screen, an
 * address typed with a trailing space creates the group at the address without it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCreateGroupTest {

    private static final String OWNER = "ivy@garlatro.test";
    private static final String GROUP = "c.created@garlatro.test";
    private static final String UNA = "una.create@mail.example";

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(ChatCreateGroupAction.class, ChatCreateGroupViewState.class);

    @Test
    public void groupIsRegisteredOnce() throws Exception {
        CdtpCard card = new CdtpCard();
        card.setTemail(OWNER);
        card.setName("Ivy");
        // dispatch returns the resulting view state, so non-null means the create went through.
        assertNotNull(screen.dispatch(ChatCreateGroupAction.makeCreateGroupAction(card, GROUP, "created", 1, 0, "")));
        // Creating the group also joins the owner to it.
        assertTrue(NativeApiServices.GroupServer.isMyJoinedGroup(OWNER, GROUP));

        // refused: no bundle
        assertNull(screen.dispatch(ChatCreateGroupAction.makeCreateGroupAction(card, GROUP, "again", 1, 0, "")));
    }

    @Test
    public void addressTypedWithATrailingSpaceIsCreatedWithoutIt() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), UNA);
        CdtpCard card = new CdtpCard();
        card.setTemail(UNA);
        card.setName("Una");
        // Marked default; the screen must then show UNA as owner, which is awaited below before
        // anything is typed.
        card.setDefault(true);
        ContactManager.getInstance().createMyCard(card);

        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, new Bundle(), ChatCreateGroupFragment.class);
        Activity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        TextView owner = activity.findViewById(R.id.tv_my_temail);
        SdkTestSupport.await(() -> UNA.equals(owner.getText().toString()));
        // Each editable row is clicked before its edit field is filled, the way a user opens the
        // editor.
        activity.findViewById(R.id.rl_group_address_editable).performClick();
        ((EditText) activity.findViewById(R.id.et_group_address_edit)).setText("team ");
        activity.findViewById(R.id.rl_group_name_editable).performClick();
        ((EditText) activity.findViewById(R.id.et_group_name_edit)).setText("Team");
        activity.findViewById(R.id.tv_group_create_click).performClick();

        SdkTestSupport.await(() -> NativeApiServices.GroupServer.isMyJoinedGroup(UNA, "c.team@mail.example"));
    }
}
