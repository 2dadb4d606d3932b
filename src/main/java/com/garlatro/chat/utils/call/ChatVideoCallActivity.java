package com.garlatro.chat.utils.call;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.email.t.message.R;
import com.garlatro.chat.utils.MessageSender;

/**
 * The audio/video call screen, without a real-time media engine. It shows the call (talker and
 * operation, extras of ChatModel.openVideoActivity),
 * signals it to the peer as call messages (link states PushReceiver reads: 100 video / 101 audio
 * invitation, 102 hang-up, 103 answer, 104 reject) and ends when hung up here or by the peer.
 */
public class ChatVideoCallActivity extends Activity {

    public static final String EXTRA_MY_TMAIL = "myFeedId";
    public static final String EXTRA_TALKER = "talker";
    public static final String EXTRA_SINGLE_CHAT = "singleChat";
    public static final String EXTRA_OPERATION = "operation";
    public static final String EXTRA_OPERATOR_NAME = "operatorName";
    public static final String EXTRA_CHANNEL_ID = "channelId";

    private static ChatVideoCallActivity sInstance;

    private String mChannelId;

    private TextView mOperation;

    /** The call on screen; null when there is none. */
    public static ChatVideoCallActivity getInstance() {
        return sInstance;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getTalkerTmail() {
        return getIntent().getStringExtra(EXTRA_TALKER);
    }

    /** The peer hung up: the call ends. */
    public void onPeerHangup() {
        finish();
    }

    /** The peer is in another call: the call ends. */
    public void onPeerBusy() {
        showLongToast(getString(R.string.video_call_busy));
        finish();
    }

    /** The peer answered: the call is on. */
    public void onPeerAnswer() {
        mOperation.setText(R.string.video_call_answer);
    }

    /** The peer declined: the call ends. */
    public void onPeerReject() {
        showLongToast(getString(R.string.video_call_reject));
        finish();
    }

    public void showLongToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        mChannelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView talker = new TextView(this);
        talker.setText(getIntent().getStringExtra(EXTRA_TALKER));
        layout.addView(talker);
        mOperation = new TextView(this);
        mOperation.setText(getIntent().getStringExtra(EXTRA_OPERATION));
        layout.addView(mOperation);
        String operation = getIntent().getStringExtra(EXTRA_OPERATION);
        if (ConstantCall.CallOperation.INITIATE_VIDEO_CALL.toString().equals(operation)) {
            signal(100);
        } else if (ConstantCall.CallOperation.INITIATE_AUDIO_CALL.toString().equals(operation)) {
            signal(101);
        } else if (ConstantCall.CallOperation.INCOMING_VIDEO_CALL.toString().equals(operation)
                || ConstantCall.CallOperation.INCOMING_AUDIO_CALL.toString().equals(operation)) {
            layout.addView(button(R.string.video_call_answer, v -> {
                signal(103);
                onPeerAnswer();
            }));
            layout.addView(button(R.string.video_call_reject, v -> {
                signal(104);
                finish();
            }));
        }
        layout.addView(button(R.string.video_call_hangup, v -> {
            signal(102);
            finish();
        }));
        setContentView(layout);
    }

    private Button button(int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** Sends the call's link state to the talker. */
    private void signal(int linkState) {
        String myTmail = getIntent().getStringExtra(EXTRA_MY_TMAIL);
        if (TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(getTalkerTmail())) {
            return;
        }
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, myTmail, getTalkerTmail());
        sender.sendCallVideo(linkState, mChannelId);
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
