/*
 * Checks that a group app config, given as JSON whose fields each hold a further JSON string,
 * parses into typed sections and keeps those values through a generate-then-parse round trip.
 */
package com.garlatro.chatapp.inputapp.utils;

import com.garlatro.chatapp.bean.AppConfigInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A group's app config, as the group chat and its settings read it. */
@RunWith(RobolectricTestRunner.class)
public class InputAppUtilsTest {

    @Test
    public void groupConfigIsReadAndWrittenBack() {
        // joinConfig, sessionConfig and menuConfig are each a string holding escaped JSON, so the
        // parser has to decode two levels; operateConfig is left out so it must come back null.
        String json = "{\"joinConfig\":\"{\\\"type\\\":\\\"3\\\",\\\"text\\\":\\\"ask first\\\"}\","
                + "\"sessionConfig\":\"{\\\"allowSend\\\":\\\"0\\\",\\\"replyName\\\":\\\"Thread\\\"}\","
                + "\"menuConfig\":\"[{\\\"url\\\":\\\"http://localhost/home\\\",\\\"mainPage\\\":\\\"1\\\"}]\"}";

        AppConfigInput config = InputAppUtils.parseAppConfig(json);

        assertEquals("3", config.getJoinConfig().getType());
        assertEquals("0", config.getSessionConfig().getAllowSend());
        assertEquals("Thread", config.getSessionConfig().getReplyName());
        assertEquals(1, config.getMenuConfig().size());
        assertEquals("http://localhost/home", config.getMenuConfig().get(0).getUrl());
        assertNull(config.getOperateConfig());

        // The output of generateAppConfig is fed straight back into parseAppConfig, so a field
        // lost in either direction fails the next two asserts.
        AppConfigInput again = InputAppUtils.parseAppConfig(InputAppUtils.generateAppConfig("token", config));
        assertEquals("3", again.getJoinConfig().getType());
        assertEquals("1", again.getMenuConfig().get(0).getMainPage());
        // The JSON literal null gives no config object at all, not an empty one.
        assertNull(InputAppUtils.parseAppConfig("null"));
    }
}
