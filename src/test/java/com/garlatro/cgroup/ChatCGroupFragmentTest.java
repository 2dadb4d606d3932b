package com.garlatro.cgroup;

import com.garlatro.chat.group.ChatGroupFragmentTest;
import com.garlatro.service.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The c. group chat, opened the way the app opens it: a text sent there reaches the other member. */
@RunWith(RobolectricTestRunner.class)
public class ChatCGroupFragmentTest {

    private static final String ME = "gia.cgroup@mail.example";
    private static final String LEO = "leo.cgroup@mail.example";
    private static final String GROUP = "c.chat@mail.example";

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, LEO);
    }

    @Test
    public void sentTextReachesTheOtherMember() throws Exception {
        ChatGroupFragmentTest.sendAndCheckArrival(ME, LEO, GROUP, 1, ChatCGroupFragment.class, "hello c group");
    }
}
