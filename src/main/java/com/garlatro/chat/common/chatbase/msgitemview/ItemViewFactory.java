package com.garlatro.chat.common.chatbase.msgitemview;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlatro.chat.customviews.AutoLinkTextView;
import com.garlatro.chat.customviews.ChatPicImageView;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * Builds the view of one part of a topic message from its body: text as linked text, a picture
 * as an image, and any other part as its one-line summary (a file by its name). The side decides
 * the text colour keys, as in the other bubbles.
 */
public class ItemViewFactory {

    private final Context mContext;
    private final boolean mIsRight;
    private int mIndex;

    public ItemViewFactory(Context context, boolean isRight) {
        mContext = context;
        mIsRight = isRight;
    }

    /** The position of the next part inside its topic. */
    public void setIndex(int index) {
        mIndex = index;
    }

    /** The view of a part, or null when the body is missing. */
    public ItemBaseView obtainItemView(int bodyType, MessageBody body) {
        if (body == null) {
            return null;
        }
        ItemBaseView itemView = new ItemBaseView(mContext, body, mIndex);
        String colorKey = mIsRight ? "msg_text_owner_color" : "msg_text_main_color";
        if (body instanceof CommonBody.TextBody) {
            AutoLinkTextView textView = new AutoLinkTextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            IMSkinUtils.setTextColor(textView, colorKey);
            String text = ((CommonBody.TextBody) body).getText();
            textView.setText(textView.matchUrl(new SpannableString(text == null ? "" : text)));
            itemView.addView(textView);
        } else if (body instanceof CommonBody.ImageBody) {
            CommonBody.ImageBody imageBody = (CommonBody.ImageBody) body;
            ChatPicImageView imageView = new ChatPicImageView(mContext);
            imageView.setScaleType(ChatPicImageView.ScaleType.CENTER_CROP);
            int side = ScreenUtil.dp2px(150);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(side, side));
            String path = !TextUtils.isEmpty(imageBody.getImagePath()) ? "file://" + imageBody.getImagePath() : imageBody.getUrl();
            ToonImageLoader.getInstance().displayImage(path, imageView, new ToonDisplayImageConfig.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build());
            itemView.addView(imageView);
        } else {
            TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            IMSkinUtils.setTextColor(textView, colorKey);
            String summary = body.getPushInfo();
            if (body instanceof CommonBody.FileBody && !TextUtils.isEmpty(((CommonBody.FileBody) body).getDesc())) {
                summary = summary + " " + ((CommonBody.FileBody) body).getDesc();
            }
            textView.setText(summary);
            itemView.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return itemView;
    }
}
