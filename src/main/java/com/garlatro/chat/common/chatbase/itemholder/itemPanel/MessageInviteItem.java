/*
 * Renders notice rows in one text view, such as revoked-message lines and group events.
 * showChatMessageView picks the source in order: a revoked status gives a revoke sentence, a
 * non-empty digest is shown as is, and otherwise an IMNoticeBody is drawn by showInvite.
 * Attributed notices take one of two paths. If every attribute is text, the first becomes a
 * String.format template filled in by the rest. Otherwise each attribute gets its own span, stored
 * on the attribute, and showIMNotify joins them, with image spans arriving later from asynchronous
 * loads. mIMNoticeBody is the shared state that tells a finished image load whether the row still
 * shows the same notice.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.bean.chat.MessageNotifyAttributeBean;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toon.imageloader.ToonImageLoaderListener;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageInviteItem extends MessageBaseItemFactory {
    private TextView mInviteTxt;
    private BizBody.IMNoticeBody mIMNoticeBody;
    private ToonDisplayImageConfig mOption;

    public MessageInviteItem(Context context) {
        super(context, null, 0);
    }

    public MessageInviteItem(Context context, ChatActionListener chatActionListener, int messageFromType) {
        super(context, chatActionListener, messageFromType);
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel and has no alpha. Only this constructor sets mOption, which the image attributes
        // in buildIMNotify use.
        mOption = new ToonDisplayImageConfig.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected View buildItemView(ViewGroup viewGroup) {
        View convertView = View.inflate(mContext, R.layout.item_chat_invite, viewGroup);
        mInviteTxt = (TextView) convertView.findViewById(R.id.txt_invite);

        initSkin();

        // LinkMovementMethod is what lets the ClickableSpan created for link attributes receive
        // taps.
        mInviteTxt.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    private void initSkin() {
        IMSkinUtils.setTextColor(mInviteTxt, "text_main_color2");
        if (mInviteTxt.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) mInviteTxt.getBackground()).setColor(ThemeConfigUtil
                    .getColor("overlay08_color"));
        }
    }

    @Override
    protected void showChatMessageView(CTNMessage chatMessage) {
        // Cleared first so that a pending image load for the previous message fails the identity
        // check in buildIMNotify and does not repaint this row.
        mIMNoticeBody = null;
        if (chatMessage == null) {
            mInviteTxt.setText("");
            return;
        }
        // Status 1 marks a revoked message, and it takes priority over both digest and body.
        boolean isOpenEmailRevokeMessage = (chatMessage.getStatus() == 1);
        if (isOpenEmailRevokeMessage) {
            String name = "";
            if (chatMessage.isMyMsg() == 1) {
                name = mContext.getString(R.string.revoke_msg_desc_myself);
            } else {
                if (!TextUtils.isEmpty(chatMessage.getNickName())) {
                    name = chatMessage.getNickName();
                } else {
                    // With no nickname, the first element returned by ChatUtils.getTmailRNT for
                    // the viewer's and sender's addresses is used. If that is empty too, a generic
                    // description replaces it.
                    String[] tmailRnt = ChatUtils.getTmailRNT(chatMessage.getMyTmail(), chatMessage.getFrom());
                    name = tmailRnt[0];
                }
                if (TextUtils.isEmpty(name)) {
                    name = mContext.getString(R.string.revoke_msg_desc_other);
                }

            }
            // The revoke template takes the chosen name as its only argument.
            name = String.format(mContext.getString(R.string.revoke_msg_desc), name);
            mInviteTxt.setText(name);
            return;
        }
        String messageDigest = chatMessage.getDigest();
        // A digest always wins over the body.
        if (!TextUtils.isEmpty(messageDigest)) {
            mInviteTxt.setText(messageDigest);
        } else {
            //若无digest，认为目前是群操作信息，显示body
            if (chatMessage.getMsgBody() instanceof BizBody.IMNoticeBody) {
                mIMNoticeBody = (BizBody.IMNoticeBody) chatMessage.getMsgBody();
                showInvite();
            }
        }
    }

    private void showInvite() {
        // mChatMessageBean comes from the base class. Without it or without a body, the row is
        // blanked.
        if (mChatMessageBean == null || mIMNoticeBody == null) {
            mInviteTxt.setText("");
            return;
        }
        if (!TextUtils.isEmpty(mIMNoticeBody.getText())) {
            String contentStr = mIMNoticeBody.getText();
            // Two gateway rejection codes are mapped to localized messages, and any other text is
            // shown unchanged.
            if (TextUtils.equals(contentStr, "mail-gateway-550.1")) {
                contentStr = mContext.getString(R.string.email_refuse_500_1);
            } else if (TextUtils.equals(contentStr, "mail-gateway-550.2")) {
                contentStr = mContext.getString(R.string.email_refuse_500_2);
            }
            contentStr = contentStr == null ? "" : contentStr;
            mInviteTxt.setText(contentStr);
        } else if (mIMNoticeBody.getAttributedText() != null) {
            MessageNotifyAttributeBean[] attributes = mIMNoticeBody.getAttributedText();
            if (attributes == null || attributes.length <= 0) {
                mInviteTxt.setText("");
                return;
            }
            // Notices made only of text go through template formatting, while mixed ones are
            // assembled span by span.
            if (isAllNotifyText(attributes)) {
                buildIMNotify2(attributes);
            } else {
                buildIMNotify();
            }
        } else {
            mInviteTxt.setText("");
        }
    }

    /**
     * 若全为文字，走"包含%1$s"格式
     */
    private boolean isAllNotifyText(MessageNotifyAttributeBean[] attributes) {
        // An empty array would return true, but showInvite returns before calling this with one.
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getType() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 组包含%1$s模版数据，一个string，N个填充Str٫用string.format
     */
    private void buildIMNotify2(MessageNotifyAttributeBean[] attrs) {
        if (mIMNoticeBody == null || mIMNoticeBody.getAttributedText() == null) {
            return;
        }
        // The first attribute's text, or its content when the text is empty, is translated into
        // the template. Attributes 1 to n become positional arguments in the same order.
        MessageNotifyAttributeBean bean = attrs[0];
        if (bean == null) {
            return;
        }
        String text = bean.getText();
        text = TextUtils.isEmpty(text) ? bean.getContent() : text;
        String template = translateContent(text);
        List<String> paramList = new ArrayList<>();
        if (attrs.length > 1) {
            for (int i = 1; i < attrs.length; i++) {
                MessageNotifyAttributeBean argBean = attrs[i];
                String argText = argBean.getText();
                argText = TextUtils.isEmpty(argText) ? argBean.getContent() : argText;
                if (TextUtils.isEmpty(argText)) {
                    paramList.add("");
                } else {
                    argText = translateContent(argText);
                    if (!TextUtils.isEmpty(argText)) {
                        // Inside an argument, any occurrence of the group key is replaced with the
                        // localized word, not just an exact match.
                        argText = argText.replaceAll("you_of_the_group", mContext.getString(R.string.group_you));
                    }
                    paramList.add(argText);
                }
            }
        }
        //%1$s的个数
        int templCount = findTemplCount(template);
        //参数的个数
        int paramCount = paramList.size();
        // Missing arguments are padded with empty strings, because String.format throws when a
        // referenced argument is absent. For example, "%1$s invited %2$s" with one argument gives
        // 2 placeholders and 1 parameter, so one "" is appended. Extra arguments are ignored by
        // format.
        if (paramCount < templCount) {
            for (int i = 0; i < templCount - paramCount; i++) {
                paramList.add("");
            }
        }

        // With no arguments the template is shown without formatting.
        String formatText = paramList.size() > 0 ? String.format(template, paramList.toArray()) : template;

        SpannableString spannableString = new SpannableString(formatText);

        mInviteTxt.setText(spannableString);

    }

    private int findTemplCount(String template) {
        // Only %1$s through %9$s are counted, and repeats are counted each time. So "%1$s and
        // %1$s" counts 2 and can cause padding that format never reads.
        Pattern p = Pattern.compile("%[1-9]\\$s");
        Matcher m = p.matcher(template);
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    private void buildIMNotify() {
        if (mIMNoticeBody == null || mIMNoticeBody.getAttributedText() == null) {
            return;
        }

        final MessageNotifyAttributeBean[] attributes = mIMNoticeBody.getAttributedText();
        // Captures the body being built so the image callback can tell whether the row has been
        // rebound since.
        final BizBody.IMNoticeBody noticeBody = mIMNoticeBody;
        for (final MessageNotifyAttributeBean attr : attributes) {
            if (attr == null) continue;
            // Types 0 and 1 become text, 2 an image and 3 a link. Any other type gets no new span
            // here.
            switch (attr.getType()) {
                case 0:
                case 1:
                    String text = attr.getText();
                    text = TextUtils.isEmpty(text) ? attr.getContent() : text;
                    SpannableString attrStr = new SpannableString(translateContent(text));
                    String colorStr = attr.getColor();
                    // The attribute's color string tints the whole fragment and is parsed by
                    // Color.parseColor.
                    if (!TextUtils.isEmpty(colorStr)) {
                        //设置片段字体颜色
                        attrStr.setSpan(new ForegroundColorSpan(Color.parseColor(attr.getColor())), 0, attrStr
                                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    attr.setSpan(attrStr);
                    break;
                case 2:
                    text = attr.getText();
                    text = TextUtils.isEmpty(text) ? attr.getContent() : text;
                    // The image loads asynchronously, so the showIMNotify call after the loop
                    // first shows the row without it. A failed or cancelled load adds no span.
                    ToonImageLoader.getInstance().loadImage(text, mOption, new ToonImageLoaderListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Drawable drawable = new BitmapDrawable(null, loadedImage);
                            // A 15dp square keeps the icon inline with the text.
                            drawable.setBounds(0, 0, ScreenUtil.dp2px(15), ScreenUtil.dp2px(15));

                            ImageSpan imageSpan = new ImageSpan(drawable);
                            // The image span covers attr.getText(), or a single placeholder
                            // character when it is empty.
                            SpannableString spannableString = new SpannableString(TextUtils.isEmpty(attr.getText()) ? " " : attr.getText());
                            spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            attr.setSpan(spannableString);
                            // Redraws only if this row still holds the same notice body, so a
                            // recycled row bound to another message keeps its own text.
                            if (mIMNoticeBody == noticeBody) {
                                showIMNotify(attributes);
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 3:
                    text = attr.getText();
                    text = TextUtils.isEmpty(text) ? attr.getContent() : text;
                    SpannableString urlStr = new SpannableString(text);
                    colorStr = attr.getColor();
                    // The link is clickable only when the attribute carries a color. The drawn
                    // color comes from the app theme, not from that attribute color.
                    if (!TextUtils.isEmpty(colorStr)) {
                        //设置片段字体颜色和点击事件
                        urlStr.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(IMThemeUtil.getThemeColor());
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                if (TextUtils.isEmpty(attr.getUrl())) {
                                    return;
                                }
                                if (mChatActionListener != null) {
                                    // The URL is percent-decoded before it reaches the listener,
                                    // and nothing happens without a listener.
                                    mChatActionListener.onGoToonProtocal(URLDecoder.decode(attr.getUrl()));
                                }
                            }
                        }, 0, urlStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    attr.setSpan(urlStr);
                    break;
            }
        }
        // Shows text and link spans right away, while image spans are added when their loads
        // finish.
        showIMNotify(attributes);
    }

    /**
     * Maps known notice keys to localized strings. Unknown keys, null and empty strings are
     * returned unchanged, so readable text passes through as is.
     */
    private String translateContent(String originStr) {
        if (TextUtils.isEmpty(originStr) || mContext == null) {
            return originStr;
        }

        switch (originStr) {
            case "xxx_changed_group_name_to_yyy":
                originStr = mContext.getString(R.string.group_changed_group_name);
                break;
            case "xxx_joind_group":
                originStr = mContext.getString(R.string.group_has_join_group);
                break;
            case "xxx_left_group":
                originStr = mContext.getString(R.string.group_has_left_group);
                break;
            case "xxx_kicked_out_by_yyy":
                originStr = mContext.getString(R.string.group_kick_you_out_of_group);
                break;
            case "you_are_kicked_out_by_yyy":
                originStr = mContext.getString(R.string.group_you_are_kicked);
                break;
            case "xxx_invite_yyy_to_group_name":
                originStr = mContext.getString(R.string.group_invite_someone_to_group);
                break;
            case "xxx_invite_yyy_to_group_name_barcode":
                originStr = mContext.getString(R.string.group_invite_someone_to_group_barcode);
                break;
            case "you_of_the_group":
                originStr = mContext.getString(R.string.group_you);
                break;
            case "rejected_to_join_group":
                originStr = mContext.getString(R.string.rejected_to_join_group);
                break;
            case "rejected_by_black_list":
                originStr = mContext.getString(R.string.on_the_blacklist_group);
                break;
            case "accepted_to_join_group":
                originStr = mContext.getString(R.string.group_has_join_g_group);
                break;
            case "you_add_person_as_your_contact":
                originStr = mContext.getString(R.string.new_contact_add_contact);
                break;
            case "you_add_app_as_your_contact":
                originStr = mContext.getString(R.string.new_contact_add_app);
                break;

            default:
                break;
        }

        return originStr;
    }

    private void showIMNotify(MessageNotifyAttributeBean[] attributes) {
        // Attributes are joined in array order. Null ones, unknown types and images not yet loaded
        // add nothing.
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        for (MessageNotifyAttributeBean bean : attributes) {
            if (bean != null && bean.getSpan() != null) {
                spannable.append(bean.getSpan());
            }
        }
        mInviteTxt.setText(spannable);
    }

    @Override
    protected void setItemViewListener() {

    }
}
