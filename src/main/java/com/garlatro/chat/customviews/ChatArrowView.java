/*
 * Builds, in code, a rounded pill with a text label followed by an arrow icon. Tapping the arrow
 * toggles the label between shown and hidden. Tapping the label reports to an optional
 * OnArrowClickCallBack. Theme colours for the background, border, text and icon are read when the
 * view is built or the icon changes. setContent updates the label and reopens the view if it was
 * collapsed, so new content always shows.
 */
package com.garlatro.chat.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

public class ChatArrowView extends LinearLayout{

    /**
     * Starts open, matching the open arrow set in initView. This flag, the label's visibility and
     * the arrow icon change together in the arrow's click handler and in setContent.
     */
    private boolean mArrowOpen = true;
    private ImageView mArrowView;
    private TextView mTextView;
    private OnArrowClickCallBack mCallBack;
    private Context mContext;

    public ChatArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public ChatArrowView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initView runs once
        // whichever constructor is used.
        this(context, null);
    }

    public ChatArrowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCallBack(OnArrowClickCallBack callBack) {
        this.mCallBack = callBack;
    }

    private void initView(){
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.message_prompt_msg_count);
        Drawable background = getBackground();
        // The fill and the 0.5 dp border colours are only applied when the background is a
        // GradientDrawable. Any other drawable keeps its own colours.
        if(background instanceof GradientDrawable){
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(ThemeConfigUtil.getColor("msg_sideButton_background_color"));
            gradientDrawable.setStroke(ScreenUtil.dp2px(0.5f), ThemeConfigUtil.getColor("msg_sideButton_border_color"));
        }
        mTextView = new TextView(mContext);
        mTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        IMSkinUtils.setTextColor(mTextView, "txt_button_Color");
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setPadding(ScreenUtil.dp2px(16), 0, 0, 0);
        mTextView.setOnClickListener(view -> {
            // The callback is optional; label clicks do nothing until setCallBack supplies one.
            if(mCallBack != null){
                mCallBack.onContentClick();
            }
        });
        addView(mTextView);

        mArrowView = new ImageView(mContext);
        mArrowView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mArrowView.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(getResources().getDrawable(R.drawable.icon_chat_arrow_open), "txt_button_Color"));
        mArrowView.setPadding(ScreenUtil.dp2px(16), 0, ScreenUtil.dp2px(16), 0);
        mArrowView.setOnClickListener(v -> {
            // Starting open, one click sets the flag to false, hides the label with GONE and shows
            // the closed arrow. A second click restores the label and the open arrow.
            mArrowOpen = !mArrowOpen;
            mTextView.setVisibility(mArrowOpen ? VISIBLE : GONE);
            mArrowView.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(getResources().getDrawable(mArrowOpen
                    ? R.drawable.icon_chat_arrow_open : R.drawable.icon_chat_arrow_close), "txt_button_Color"));
        });
        addView(mArrowView);
    }

    public void setContent(String content){
        mTextView.setText(content);
        // When already open, only the text changes. When closed, the view is reopened exactly as
        // the arrow click would do it.
        if(mArrowOpen){
            return;
        }
        mArrowOpen = true;
        mTextView.setVisibility(VISIBLE);
        mArrowView.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(getResources().getDrawable(R.drawable.icon_chat_arrow_open), "txt_button_Color"));
    }

    public interface OnArrowClickCallBack{
        void onContentClick();
    }
}
