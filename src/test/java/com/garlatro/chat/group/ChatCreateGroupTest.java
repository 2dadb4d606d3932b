package com.garlatro.chat.group;

import android.os.Looper;

import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A c. group is created with the owner's card; the same address cannot be taken twice. */
@RunWith(RobolectricTestRunner.class)
public class ChatCreateGroupTest {

    private static final String OWNER = "ivy@garlatro.test";
    private static final String GROUP = "c.created@garlatro.test";

    static class Screen implements Promise {
        final List<String> resolved = new ArrayList<>();
        final List<Integer> rejected = new ArrayList<>();

        @Override
        public void resolve(String action, LightBundle bundle) {
            resolved.add(action);
        }

        @Override
        public void reject(String action, int code, String message) {
            rejected.add(code);
        }
    }

    private static void await(Screen screen) throws InterruptedException {
        for (int i = 0; i < 300 && screen.resolved.isEmpty() && screen.rejected.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void groupIsRegisteredOnce() throws InterruptedException {
        CdtpCard card = new CdtpCard();
        card.setTemail(OWNER);
        card.setName("Ivy");
        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(ChatCreateGroupAction.class, ChatCreateGroupViewState.class, screen);
        try {
            ActionDispatcher.getInstance().dispatch(ChatCreateGroupAction.makeCreateGroupAction(card, GROUP, "created", 1, 0, ""));
            await(screen);
            assertEquals(1, screen.resolved.size());
            assertTrue(NativeApiServices.GroupServer.isMyJoinedGroup(OWNER, GROUP));

            screen.resolved.clear();
            ActionDispatcher.getInstance().dispatch(ChatCreateGroupAction.makeCreateGroupAction(card, GROUP, "again", 1, 0, ""));
            await(screen);
            assertEquals(1, screen.rejected.size());
        } finally {
            ActionDispatcher.getInstance().unBind(ChatCreateGroupAction.class, screen);
        }
    }
}
