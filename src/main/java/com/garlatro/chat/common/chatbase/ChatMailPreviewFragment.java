/*
 * Shows one mail message as a scrolling page built in code. initDataFromFront reads the arguments
 * and takes the parsed eml from the message's mail body, or parses the file at emlPath when no
 * parsed body is stored. The navigation title and the content view are both built from that one
 * mEml. The content stacks the sender, a comma-joined receiver line, the HTML body in a WebView
 * (or else the plain text) and one tappable line per attachment. When mEml is null, only the
 * no-content text appears.
 */
package com.garlatro.chat.common.chatbase;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.OpenFileUtils;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

/**
 * A mail of a chat (arguments "chatMsg", a message with a mail body, and "session_id"): its
 * subject, sender, receivers, text and attachments, which open on a tap. An .eml file not read yet
 * is parsed here.
 */
public class ChatMailPreviewFragment extends BaseTitleFragment {

    private CTNMessage mMessage;
    private String mSessionId;
    /**
     * Stays null without arguments or when the message's body is not a MailBody; the builders
     * below check it before use.
     */
    private MailBody.MailEmlBody mEml;

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mSessionId = bundle.getString("session_id");
        mMessage = (CTNMessage) bundle.getSerializable("chatMsg");
        if (mMessage != null && mMessage.getMsgBody() instanceof MailBody) {
            MailBody body = (MailBody) mMessage.getMsgBody();
            // A stored emlBody wins; only without one is the file at emlPath parsed,
            // synchronously, each time the arguments are read.
            mEml = body.emlBody != null ? body.emlBody : ChatUtils.getInstance().parseEml(body.emlPath);
        }
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        // text() joins all subject parts, so a subject whose parts are all null becomes "" and
        // falls back to the no-subject string, as a missing mEml does.
        String subject = mEml == null ? null : text(mEml.subject);
        builder.setType(NavigationBuilder.TYPE_BACK_TITLE)
                .setTitle(TextUtils.isEmpty(subject) ? getString(R.string.mail_no_subject) : subject);
        return builder;
    }

    @Override
    public View onCreateContentView() {
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; the cast truncates, so density 2.0 gives 32, 1.5 gives 24 and 1.33
        // gives 21 (from 21.28).
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // A ScrollView holds only one direct child, so every row goes into the vertical
        // LinearLayout inside it.
        scrollView.addView(content);
        if (mEml == null) {
            addText(content, getString(R.string.mail_no_content));
            return scrollView;
        }
        if (mEml.from != null) {
            addText(content, address(mEml.from));
        }
        if (mEml.to != null) {
            StringBuilder to = new StringBuilder();
            for (MailBody.MailAddress address : mEml.to) {
                if (address != null) {
                    // Null entries are skipped, and the separator is written only once something
                    // is already in the line, so [a, null, b] gives "a, b".
                    to.append(to.length() > 0 ? ", " : "").append(address(address));
                }
            }
            // The receiver line is added whenever the array exists, as an empty row if every entry
            // was null.
            addText(content, to.toString());
        }
        String html = text(mEml.body);
        // HTML wins over plain text; the plain text is used only when the joined HTML parts are
        // empty.
        if (!TextUtils.isEmpty(html)) {
            WebView webView = new WebView(getActivity());
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            content.addView(webView);
        } else {
            String plain = text(mEml.textBody);
            addText(content, TextUtils.isEmpty(plain) ? getString(R.string.mail_no_content) : plain);
        }
        if (mEml.attachment != null) {
            for (final MailBody.AttachmentAttribute attachment : mEml.attachment) {
                if (attachment == null) {
                    continue;
                }
                TextView item = addText(content, attachment.filename);
                // The loop variable is final so the lambda can capture it; each row opens its own
                // attachment within this session id.
                item.setOnClickListener(v -> OpenFileUtils.openMailAttachment(getActivity(), mSessionId, attachment));
            }
        }
        return scrollView;
    }

    private TextView addText(LinearLayout parent, String text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        parent.addView(view);
        return view;
    }

    private static String address(MailBody.MailAddress address) {
        // With a name the result is "name <addr>", without one the bare address; a null addr is
        // concatenated as "null".
        return TextUtils.isEmpty(address.name) ? address.addr : address.name + " <" + address.addr + ">";
    }

    /**
     * Concatenates the parts with no separator, skipping null parts and null texts; a null array
     * gives "", which callers treat as missing.
     */
    private static String text(MailBody.TextAttribute[] parts) {
        StringBuilder text = new StringBuilder();
        if (parts != null) {
            for (MailBody.TextAttribute part : parts) {
                if (part != null && part.text != null) {
                    text.append(part.text);
                }
            }
        }
        return text.toString();
    }
}
