package com.garlatro.discuss;

import com.garlatro.chat.group.ChatGroupFragment;
import com.garlatro.chat.group.ChatGroupFragmentTest;
import com.garlatro.service.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The d. group chat (the group chat screen with the discussion presenter): a text sent there reaches the other member. */
@RunWith(RobolectricTestRunner.class)
public class ChatDiscussChatTest {

    private static final String ME = "gia.dgroup@mail.example";
    private static final String LEO = "leo.dgroup@mail.example";
    private static final String GROUP = "d.chat@mail.example";

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, LEO);
    }

    @Test
    public void sentTextReachesTheOtherMember() throws Exception {
        ChatGroupFragmentTest.sendAndCheckArrival(ME, LEO, GROUP, 4, ChatGroupFragment.class, "hello d group");
    }
}
