/*
 * Opens the settings fragment of a registered d. group the way its chat does, with myTmail,
 * talkerTmail and session_id arguments, and waits until the group's address shows. Each test then
 * follows the group card entry to the card screen. One goes on to the edit screen, renames the
 * group, saves, and checks the name on the still-open card and in the local group info. The other
 * uploads a group picture and checks that tapping the avatar opens AvatarImageFragment. The open
 * helper builds each started intent into a set-up SingleFragmentActivity.
 */
package com.garlatro.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.group.AvatarImageFragment;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static com.garlatro.service.SdkTestSupport.await;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;

/** The settings of a d. group, opened as its chat opens them: the owner edits the group card, and the card shows it. */
@RunWith(RobolectricTestRunner.class)
public class ChatDiscussSettingScreenTest {

    private static final String ME = "owner.discuss@garlatro.test";
    private static final String GROUP = "d.settings@garlatro.test";

    private static SingleFragmentActivity open(Intent intent) {
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void editedCardShowsOnTheCard() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("Duo");
        group.setCreatorTmail(ME);
        // The group is registered with ME as creator before the screen opens, so the screen has it
        // to load.
        NativeApiServices.GroupServer.registerGroup(group);
        Bundle args = new Bundle();
        args.putString("myTmail", ME);
        args.putString("talkerTmail", GROUP);
        args.putString("session_id", ME + ":" + GROUP);
        SingleFragmentActivity settings = open(SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatDiscussSettingFragment.class));
        TextView address = settings.findViewById(R.id.tv_group_address);
        // Waiting for the address confirms the group has loaded before any click is made.
        await(() -> GROUP.contentEquals(address.getText()));

        settings.findViewById(R.id.ll_group_card).performClick();
        // Each click starts the next screen. The card activity is kept so that its name can be
        // checked after the edit.
        SingleFragmentActivity card = open(nextStarted(settings));
        card.findViewById(R.id.group_more_text).performClick();
        SingleFragmentActivity edit = open(nextStarted(card));
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("Duo Team");
        // The save control is found by its label text, not by id.
        textView(edit.getWindow().getDecorView(), "保存").performClick();

        TextView name = card.findViewById(R.id.txt_group_name);
        await(() -> "Duo Team".contentEquals(name.getText()));
        // The name is also checked in the local group info for ME, so it was stored as well as
        // shown.
        assertEquals("Duo Team", NativeApiServices.GroupServer.getGroupInfoFromLocalWithMember(ME, GROUP).getGroupName());
    }

    @Test
    public void tappedAvatarOpensTheViewer() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        // A separate group address keeps this test apart from GROUP.
        group.setGroupTmail("d.pictured@garlatro.test");
        group.setGroupName("Pictured");
        group.setCreatorTmail(ME);
        NativeApiServices.GroupServer.registerGroup(group);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group.png");
        Files.write(picture.toPath(), new byte[]{1});
        // The upload runs before the screens open, so the card has a picture to tap.
        NativeApiServices.BusinessServer.uploadGroupImg(picture.getPath(), ME, group.getGroupTmail(), "", null);
        Bundle args = new Bundle();
        args.putString("myTmail", ME);
        args.putString("talkerTmail", group.getGroupTmail());
        args.putString("session_id", ME + ":" + group.getGroupTmail());
        SingleFragmentActivity settings = open(SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatDiscussSettingFragment.class));
        TextView address = settings.findViewById(R.id.tv_group_address);
        await(() -> group.getGroupTmail().contentEquals(address.getText()));

        settings.findViewById(R.id.ll_group_card).performClick();
        SingleFragmentActivity card = open(nextStarted(settings));
        card.findViewById(R.id.img_group_avatar).performClick();
        assertEquals(AvatarImageFragment.class, open(nextStarted(card)).getCurrentFragment().getClass());
    }
}
