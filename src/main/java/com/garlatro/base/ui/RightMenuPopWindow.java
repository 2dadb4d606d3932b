package com.garlatro.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlatro.contact.bean.RightMenuBean;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu dropped from a title-bar button: one row per RightMenuBean (icon drawable named by
 * getIcon, and title), with a small arrow pointing at the button. A tap reports the row and
 * closes the menu.
 */
public class RightMenuPopWindow extends PopupWindow {

    public interface OnMenuClickListener {
        void onClick(RightMenuBean bean);
    }

    private final Activity mActivity;
    private final View mAnchor;
    private final LinearLayout mList;
    private final View mArrow;
    private List<RightMenuBean> mMenuData = new ArrayList<>();
    private OnMenuClickListener mListener;
    private int mWidthDp = 160;
    private int mBackgroundColor = Color.WHITE;
    private int mTextColor = Color.rgb(0x22, 0x22, 0x22);
    private int mItemNormalColor = Color.WHITE;
    private int mItemPressedColor = Color.rgb(0xee, 0xee, 0xee);

    public RightMenuPopWindow(Activity activity, View anchor) {
        super(activity);
        mActivity = activity;
        mAnchor = anchor;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        mArrow = new View(activity);
        mArrow.setRotation(45);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(10), ScreenUtil.dp2px(10));
        arrowParams.gravity = Gravity.END;
        arrowParams.rightMargin = ScreenUtil.dp2px(16);
        arrowParams.bottomMargin = -ScreenUtil.dp2px(5);
        root.addView(mArrow, arrowParams);
        mList = new LinearLayout(activity);
        mList.setOrientation(LinearLayout.VERTICAL);
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * @param widthDp menu width in dp
     */
    public void setWindowWidth(int widthDp) {
        mWidthDp = widthDp;
    }

    public void closeTopArrow() {
        mArrow.setVisibility(View.GONE);
    }

    public void setBackgroundColor(int colorRes) {
        mBackgroundColor = mActivity.getResources().getColor(colorRes);
    }

    public void setTextColor(int colorRes) {
        mTextColor = mActivity.getResources().getColor(colorRes);
    }

    public void setItemDrawable(int normalColorRes, int pressedColorRes) {
        mItemNormalColor = mActivity.getResources().getColor(normalColorRes);
        mItemPressedColor = mActivity.getResources().getColor(pressedColorRes);
    }

    public void setMenuData(List<RightMenuBean> menuData) {
        mMenuData = menuData == null ? new ArrayList<RightMenuBean>() : menuData;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    public void showMenu() {
        mArrow.setBackgroundColor(mBackgroundColor);
        mList.setBackgroundColor(mBackgroundColor);
        mList.removeAllViews();
        for (final RightMenuBean bean : mMenuData) {
            mList.addView(row(bean), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(48)));
        }
        setWidth(ScreenUtil.dp2px(mWidthDp));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(mAnchor, mAnchor.getWidth() - ScreenUtil.dp2px(mWidthDp), 0);
    }

    private View row(final RightMenuBean bean) {
        LinearLayout row = new LinearLayout(mActivity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(ScreenUtil.dp2px(16), 0, ScreenUtil.dp2px(16), 0);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mItemPressedColor));
        states.addState(new int[]{}, new ColorDrawable(mItemNormalColor));
        row.setBackground(states);
        int icon = TextUtils.isEmpty(bean.getIcon()) ? 0
                : mActivity.getResources().getIdentifier(bean.getIcon(), "drawable", mActivity.getPackageName());
        if (icon != 0) {
            ImageView image = new ImageView(mActivity);
            image.setImageResource(icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(22), ScreenUtil.dp2px(22));
            params.rightMargin = ScreenUtil.dp2px(12);
            row.addView(image, params);
        }
        TextView title = new TextView(mActivity);
        title.setText(bean.getTitle());
        title.setTextColor(mTextColor);
        title.setTextSize(15);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(title);
        row.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(bean);
            }
        });
        return row;
    }
}
