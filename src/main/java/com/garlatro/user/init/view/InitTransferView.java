/*
 * Shows a busy indicator with a caption, two themed icons and a middle view that slides sideways
 * over and over. Building the view inflates its layout, applies theme colours and starts the slide
 * at once. setInitDesc changes the caption, and stopTranslate ends the slide.
 */
package com.garlatro.user.init.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tutils.ThemeConfigUtil;

public class InitTransferView extends FrameLayout {

    private TextView mTvInitDesc;
    private ImageView mIconInit1;
    private ImageView mIconInit3;
    private View mTransferView;

    public InitTransferView(Context context) {
        this(context, null);
    }

    public InitTransferView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InitTransferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so every way of building this view inflates the
        // layout and starts the animation.
        initView(context);
    }

    private void initView(Context context) {
        // With this view as the root, the layout's children are attached under this FrameLayout,
        // and the returned rootView is this view.
        View rootView = View.inflate(context, R.layout.init_transfer_view, this);

        mTransferView = rootView.findViewById(R.id.icon_tmail_init_2_bg);
        mTvInitDesc = rootView.findViewById(R.id.tv_tmail_init);
        mIconInit1 = rootView.findViewById(R.id.icon_tmail_init_1);
        mIconInit3 = rootView.findViewById(R.id.icon_tmail_init_3);
        // initSkin reads the four fields, so it must run after the lookups above.
        initSkin();
        startTranslate();
    }

    private void initSkin() {
        IMSkinUtils.setViewBgColor(this.mTransferView, "backgroundColor");
        IMSkinUtils.setTextColor(this.mTvInitDesc, "text_main_color3");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_tmail_init_1);
        // Both icons are tinted with the same "text_main_color" key; the sliding view only gets a
        // background colour.
        Drawable tinitDrawable = ThemeConfigUtil.getDrawableWithColor(drawable, "text_main_color");
        mIconInit1.setImageDrawable(tinitDrawable);
        Drawable drawable3 = getResources().getDrawable(R.drawable.icon_tmail_init_3);
        Drawable tinitDrawable3 = ThemeConfigUtil.getDrawableWithColor(drawable3, "text_main_color");
        mIconInit3.setImageDrawable(tinitDrawable3);
    }

    public void setInitDesc(String initDesc) {
        // Null and empty text both become "", so the caption is cleared rather than kept.
        mTvInitDesc.setText(TextUtils.isEmpty(initDesc) ? "" : initDesc);
    }

    private void startTranslate() {
        mTransferView.setVisibility(VISIBLE);
        // Slides from its laid-out x to 45 dp (converted to pixels by ScreenUtil.dp2px) to the
        // right, with no vertical movement.
        TranslateAnimation transferAnim = new TranslateAnimation(0, ScreenUtil.dp2px(45), 0, 0);
        transferAnim.setDuration(2000);
        transferAnim.setRepeatCount(Animation.INFINITE);
        // RESTART jumps back to the start after each 2000 ms cycle instead of reversing; with
        // INFINITE repeats, only clearAnimation ends it.
        transferAnim.setRepeatMode(Animation.RESTART);
        mTransferView.startAnimation(transferAnim);
    }

    public void stopTranslate() {
        // Nothing else in this class stops the endless slide.
        mTransferView.clearAnimation();
    }

}
