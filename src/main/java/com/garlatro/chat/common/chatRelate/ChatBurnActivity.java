/*
 * Builds its whole view in code: a single centered, padded TextView holding the message text, with
 * no layout file.
 */
package com.garlatro.chat.common.chatRelate;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;

/**
 * Shows a burn-after-reading message once (extra "chatMsg"); the chat has already burned it, and
 * a tap closes it for good.
 */
public class ChatBurnActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CTNMessage message = (CTNMessage) getIntent().getSerializableExtra("chatMsg");
        TextView content = new TextView(this);
        content.setGravity(Gravity.CENTER);
        content.setTextSize(20);
        // 24 dp turned into pixels by the screen density, so the margin looks alike on every
        // screen: at density 2.0 the padding is 48 px on each side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // A text body shows its own text; any other body falls back to the message content, and a
        // missing message leaves the view blank.
        if (message != null && message.getMsgBody() instanceof CommonBody.TextBody) {
            content.setText(((CommonBody.TextBody) message.getMsgBody()).getText());
        } else if (message != null) {
            content.setText(message.getContent());
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(content);
    }
}
