/*
 * Shows a meeting's title, date, time interval and location as a vertical stack of text lines
 * under a back-and-title bar. The content reads mMeeting when it is built, so it shows the meeting
 * only if initDataFromFront has already stored it. A blank field is left out rather than shown as
 * an empty line.
 */
package com.garlatro.chatapp.meetingapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.service.body.BizBody;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

/**
 * A meeting: its title, date, time and place (argument "body", a meeting message's body, opened
 * from the chat). Opened without one (from the session helper) it shows an empty meeting.
 */
public class MeetingFragment extends BaseTitleFragment {

    private BizBody.MeetingBody mMeeting;

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        // The instanceof test rejects a missing key (null) or a value of another type, leaving
        // mMeeting null and the content empty.
        if (bundle != null && bundle.getSerializable("body") instanceof BizBody.MeetingBody) {
            mMeeting = (BizBody.MeetingBody) bundle.getSerializable("body");
        }
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // The builder can arrive null, so a new one is made before setting the type and title.
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setType(NavigationBuilder.TYPE_BACK_TITLE).setTitle(getString(R.string.helper_meeting));
        return builder;
    }

    @Override
    public View onCreateContentView() {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: density 2.0 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        if (mMeeting != null) {
            addLine(content, mMeeting.getTitle());
            addLine(content, mMeeting.getDate());
            addLine(content, mMeeting.getTimeInterval());
            addLine(content, mMeeting.getLocation());
        }
        return content;
    }

    private void addLine(LinearLayout content, String text) {
        // A null or empty text adds no view, so the lines stay compact.
        if (!TextUtils.isEmpty(text)) {
            TextView line = new TextView(getActivity());
            line.setText(text);
            content.addView(line);
        }
    }
}
