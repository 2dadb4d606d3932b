package com.garlatro.chat.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.bean.chat.ChatPersonOperation;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of actions under the header of a single chat: new topic, video call, and, when the
 * talker's card has a phone number, call and text message, then the card; an app chat puts its own
 * actions in their place. A tap on an action or on the free space goes to the listener.
 */
public class ChatPersonOperationView extends LinearLayout {

    public interface operationOnClick {
        void opirstionitemOnClick(ChatPersonOperation operation);

        void blankOnClick();
    }

    private operationOnClick mListener;

    public ChatPersonOperationView(Context context) {
        this(context, null);
    }

    public ChatPersonOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.blankOnClick();
            }
        });
    }

    public void setInterfacts(operationOnClick listener) {
        mListener = listener;
    }

    /**
     * Fills the row for the chat of myTmail with talkerTmail (phone: the talker's number, may be
     * empty). Non-null operations replace the built-in ones.
     */
    public void initRecycleView(String talkerTmail, String myTmail, String phone, List<ChatPersonOperation> operations) {
        removeAllViews();
        List<ChatPersonOperation> items = operations;
        if (items == null) {
            items = new ArrayList<>();
            items.add(operation(1, R.string.chat_operation_new_topic, talkerTmail, myTmail, phone));
            items.add(operation(2, R.string.chat_operation_video_call, talkerTmail, myTmail, phone));
            if (!TextUtils.isEmpty(phone)) {
                items.add(operation(3, R.string.chat_operation_phone, talkerTmail, myTmail, phone));
                items.add(operation(4, R.string.chat_operation_sms, talkerTmail, myTmail, phone));
            }
            items.add(operation(5, R.string.chat_operation_card, talkerTmail, myTmail, phone));
        }
        for (final ChatPersonOperation item : items) {
            TextView view = new TextView(getContext());
            view.setText(item.getOperationName());
            view.setGravity(Gravity.CENTER);
            view.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
            view.setMinHeight(ScreenUtil.dp2px(56));
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.opirstionitemOnClick(item);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private ChatPersonOperation operation(int type, int name, String talkerTmail, String myTmail, String phone) {
        ChatPersonOperation operation = new ChatPersonOperation();
        operation.setType(type);
        operation.setOperationName(getContext().getString(name));
        operation.setmTemail(myTmail);
        operation.setTalkerTemail(talkerTmail);
        operation.setPhone(phone);
        return operation;
    }
}
