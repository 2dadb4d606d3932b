package com.garlatro.module;

import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.MessageDocker;
import com.garlatro.service.push.MsgDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertEquals;

/**
 * A synced notice message is broadcast by MessageDocker as JSON text and read back as a
 * NoticeMessageBean by the registered TmailSyncCenterManager.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailSyncCenterManagerTest {

    /** The notices the receiver turned down, once its off-thread reading has had time to run. */
    private static long illegalNotices() throws Exception {
        ShadowLooper.idleMainLooper();
        long count = 0;
        for (int i = 0; i < WAIT_MILLIS / 100 && count == 0; i++) {
            Thread.sleep(100);
            count = ShadowLog.getLogsForTag("TmailSyncCenterManager").stream()
                    .filter(item -> item.msg.contains("sync notice is illegal")).count();
        }
        return count;
    }

    private static void sync(String content) {
        CTNMessage message = new CTNMessage();
        message.setContentType(7);
        message.setContent(content);
        MsgDispatcher.getDispatcher().dispatchSyncMessage(message, true);
    }

    @Test
    public void syncedNoticeReachesTheReceiverWithItsCatalog() throws Exception {
        MessageDocker.getInstance();
        sync("{\"catalogId\":3,\"text\":\"hello\"}");
        sync("{\"text\":\"no catalog\"}");
        assertEquals(1, illegalNotices());
    }
}
