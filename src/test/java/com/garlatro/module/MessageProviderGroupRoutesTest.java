/*
 * Drives three routes of the tmail message provider through AndroidRouter.open in sequence, each
 * using the state the previous one left. /createChatGroup answers asynchronously, so the test
 * awaits its value before reading the group address from it. That address then keys
 * /getGroupChatMemberList, whose result is read right after call returns. /openGroupChatList
 * starts an activity from the one passed in, and the Robolectric shadow of that activity reports
 * the intent.
 */
package com.garlatro.module;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.group.groupRelate.ChatTotalGroupFragment;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group routes other modules call on tmail://message: a d. group is created with the members named,
 * its member list comes back, and all my groups open.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageProviderGroupRoutesTest {

    private static final String ME = "ria.routes@mail.example";
    private static final String KIM = "kim.routes@mail.example";

    @Test
    public void groupIsCreatedListedAndOpened() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        NativeApiServices.registerTemail(KIM);
        Map<String, Object> params = new HashMap<>();
        params.put("myTmail", ME);
        params.put("tmails", Collections.singletonList(KIM));
        params.put("chatGroupName", "Routed");
        final Object[] created = new Object[1];
        // The resolve and reject handlers write into the same slot, so the await ends on either
        // outcome. A rejection stores the error, and the String cast below then fails the test.
        AndroidRouter.open("tmail", "message", "/createChatGroup", params).call(value -> created[0] = value, e -> created[0] = e);
        await(() -> created[0] != null);
        String group = (String) created[0];
        assertTrue(group.startsWith("d."));
        // Only KIM, the one address passed in tmails, is expected in the locally held inviting
        // list; the creator ME is not in it.
        assertEquals(Collections.singletonList(KIM), NativeApiServices.GroupServer.getGroupInvitingMembersFromLocal(ME, group)
                .stream().map(TNPGroupChatMember::getMemberTmail).collect(java.util.stream.Collectors.toList()));

        Map<String, Object> groupParams = new HashMap<>();
        groupParams.put("groupTmail", group);
        final Object[] members = new Object[1];
        // The cast to Resolve selects the call overload that takes a single resolve handler.
        AndroidRouter.open("tmail", "message", "/getGroupChatMemberList", groupParams).call((Resolve<Object>) value -> members[0] = value);
        // No await precedes this read, so the test relies on the route resolving before call
        // returns; the creator is expected first in the list.
        assertEquals(ME, ((List<TNPGroupChatMember>) members[0]).get(0).getMemberTmail());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> listParams = new HashMap<>();
        listParams.put("activity", from);
        listParams.put("myTmail", ME);
        AndroidRouter.open("tmail", "message", "/openGroupChatList", listParams).call();
        // The started intent names the fragment to host in its single_fragment_class extra.
        assertEquals(ChatTotalGroupFragment.class.getName(), shadowOf(from).getNextStartedActivity().getStringExtra("single_fragment_class"));
    }
}
