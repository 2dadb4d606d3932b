/*
 * A 45 dp navigation bar built in code: each constructor calls initView, which sizes the bar,
 * applies the themed background and adds a centered title plus a right-aligned icon that starts
 * hidden. Callers then set the title text and size, or give an icon name and click listener; the
 * icon appears only when the theme yields a drawable for that name.
 */
package com.garlatro.contact.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * 标题栏
 */
public class CustomTitleBar extends RelativeLayout {
    private ImageView ivRight;
    /**
     * Must be assigned before initView runs, because both child views are created from it.
     */
    private Context mContext;
    private TextView tvTitle;

    /**
     * Each constructor stores the context and builds the title and right icon, and the
     * setters below rely on those views.
     */
    public CustomTitleBar(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Width fills the parent, and the height of 45 dp is converted to pixels, e.g. 90 px at a
        // density of 2.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ScreenUtil.dp2px(45));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        setLayoutParams(layoutParams);

        setBackgroundColor(ThemeConfigUtil.getColor("navBar_backgroundColor"));

        addTitleView();
        addRightView();
    }

    private void addTitleView() {
        tvTitle = new TextView(mContext);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 18 dp is the starting size, and setTitleSize replaces it using the same unit.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        IMSkinUtils.setTextColor(tvTitle, "text_main_color");
        addView(tvTitle, layoutParams);
    }

    private void addRightView(){
        ivRight = new ImageView(mContext);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams
            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 12 dp right margin keeps the icon off the edge, and while GONE the icon takes no
        // space.
        layoutParams.setMargins(0, 0, ScreenUtil.dp2px(12), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ivRight.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivRight, layoutParams);
        ivRight.setVisibility(GONE);
    }

    /**
     * 设置标题文字
     * @param title
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * 设置标题
     * @param titleSize 标题大小
     */
    public void setTitleSize(int titleSize){
        // Zero or negative sizes are ignored, so setTitleSize(0) leaves the current size, 18 dp by
        // default.
        if(titleSize > 0){
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }
    }

    /**
     * 设置右侧图标
     */
    public void setRightView(String iconName, View.OnClickListener listener){
        // The icon is looked up by name and tinted with the theme's right-button color; without a
        // drawable nothing changes, so a first call with an unknown name leaves the icon hidden
        // and without a listener.
        Drawable drawable = ThemeConfigUtil.getDrawableWithColor(iconName, "navBar_rightButtonTintColor");
        if(drawable != null){
            ivRight.setImageDrawable(drawable);
            ivRight.setVisibility(VISIBLE);
            ivRight.setOnClickListener(listener);
        }

    }

}
