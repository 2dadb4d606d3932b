/*
 * Builds a tab bar of inflated tab views inside a LinearLayout and keeps one selected tab in step
 * with a ViewPager. Tabs are stored by position in a static map when added. Touch on a tab goes
 * through a GestureDetector: a single tap calls the static setSelect, and a double tap reports the
 * selected tab. setSelect moves the selected state, switches the pager page and fires the
 * selected, unselected or reselected callbacks. The map, the selection index, the pager and all
 * listeners are static, so every TabBarManager instance and every Tab share them.
 */
package com.syvero.garlatro.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.garlatro.R;
import com.syvero.toon.view.DragBubbleView;

import java.util.HashMap;
import java.util.Map;

public class TabBarManager {

    /**
     * Keyed by Tab position; adding a tab at a position already present replaces the map entry,
     * while the earlier view stays in the layout.
     */
    private static Map<Integer, Tab> tabs = new HashMap<>();
    /**
     * Position of the selected tab, or -1 for none; tabs.get(-1) then returns null, so setSelect
     * sees no previous tab.
     */
    private static int select = -1;
    private static ViewPager mViewPager;

    private static OnTabSelectedListener mOnTabSelectedListener;
    private static OnDoubleClickListener mOnDoubleClickListener;
    private static OnTabClickListener mOnTabClickListener;
    private static OnDragBubbleViewListener mDragBubbleViewListener;
    private static OnClickBubbleViewListener mClickBubbleViewListener;

    private LinearLayout tabBarLayout;

    /**
     * One tab: the inflated view with icon, label and drag bubble, plus a fixed position that
     * serves as its key in tabs and as the ViewPager page index.
     */
    public static class Tab {
        private CharSequence mText;
        private Drawable mIcon;
        private int mPosition;
        private View mView;
        private ImageView mImageView;
        private TextView mTextView;
        private DragBubbleView mDragBubbleView;

        public Tab(Context context, int position) {
            mView = LayoutInflater.from(context).inflate(R.layout.layout_tab_main_pager, null);
            mImageView = (ImageView) mView.findViewById(R.id.main_tab_icon);
            mTextView = (TextView) mView.findViewById(R.id.main_tab_text);
            mDragBubbleView = (DragBubbleView) mView.findViewById(R.id.main_tab_drag);
            // Dragging the bubble away clears its message first, then tells the shared drag
            // listener which tab it belongs to; the click handler below does the same with the
            // click listener.
            mDragBubbleView.setDragBubbleViewListener(new DragBubbleView.DragBubbleViewListener() {
                @Override
                public void dragBubble() {
                    mDragBubbleView.setMsg("");
                    if (mDragBubbleViewListener != null) {
                        mDragBubbleViewListener.onDragBubble(Tab.this);
                    }
                }
            });
            mDragBubbleView.setClickBubbleViewListener(new DragBubbleView.ClickBubbleViewListener() {
                @Override
                public void clickBubble() {
                    mDragBubbleView.setMsg("");
                    if (mClickBubbleViewListener != null) {
                        mClickBubbleViewListener.onClickBubble(Tab.this);
                    }
                }
            });
            mPosition = position;
            // Listeners are read when a gesture fires, not when the tab is built, so they can be
            // set before or after tabs are created.
            final GestureDetector mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (mOnDoubleClickListener != null) {
                        // Passes the tab at the current selection, looked up in tabs, rather than
                        // this Tab instance.
                        mOnDoubleClickListener.onDoubleClick(tabs.get(select));
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    TabBarManager.setSelect(mPosition);
                    // setSelect has just stored mPosition in select, so this holds on every single
                    // tap, and the click listener fires after the selection callbacks.
                    if (mPosition == select) {
                        if (mOnTabClickListener != null) {
                            mOnTabClickListener.onTabClick(tabs.get(mPosition));
                        }
                    }
                    return super.onSingleTapUp(e);
                }
            });
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mGestureDetector.onTouchEvent(event);
                }
            });
            mView.setClickable(true);
        }

        public void setIcon(Drawable icon) {
            mImageView.setImageDrawable(icon);
            mIcon = icon;
        }

        public void setText(CharSequence text, ColorStateList colorStateList) {
            mTextView.setText(text);
            mTextView.setTextColor(colorStateList);
            mText = text;

        }

        /**
         * Only toggles the view's selected state, which drives selector colours such as the
         * ColorStateList given to setText; it changes neither select nor the pager.
         */
        public void select(boolean isSelect) {
            mView.setSelected(isSelect);
        }

        public int getPosition() {
            return mPosition;
        }

        public CharSequence getText() {
            return mText;
        }

        /**
         * Sets the bubble message; a later drag or click on the bubble resets it to an empty
         * message.
         */
        public void setDragBubbleView(String text) {
            mDragBubbleView.setMsg(text);
        }
    }

    public LinearLayout getTabBarLayout() {
        return tabBarLayout;
    }

    public void setTabBarLayout(LinearLayout layout) {
        tabBarLayout = layout;
    }

    /**
     * Each tab gets width 0 and weight 1, so all tabs share the bar width equally; tabBarLayout
     * must already be set.
     */
    public void addView(Tab tab) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER;
        tabBarLayout.addView(tab.mView, layoutParams);
        tabs.put(tab.mPosition, tab);
    }

    public void clearTabs() {
        // select is reset to -1, so the next setSelect finds no previous tab.
        tabs.clear();
        select = -1;
        tabBarLayout.removeAllViews();
    }

    public Tab getTabAt(int position) {
        return tabs.get(position);
    }

    public int getSelect() {
        return select;
    }

    /**
     * Looks up both the new tab and the previous tab before overwriting select. If they are the
     * same tab, only onTabReselected fires, and only when that tab exists. Otherwise the pager
     * moves to position, so setupWithViewPager must have been called. The new tab is then marked
     * and reported selected, and after that the old one is unmarked and reported unselected.
     * Example: with tabs 0 and 1 and select 0, setSelect(1) shows page 1, fires onTabSelected(tab
     * 1), then onTabUnselected(tab 0). A position with no tab still moves the pager and deselects
     * the old tab.
     */
    public static void setSelect(int position) {
        Tab tab = tabs.get(position);
        Tab oldTab = tabs.get(select);
        select = position;
        if (oldTab == tab) {
            if (oldTab != null && mOnTabSelectedListener != null) {
                mOnTabSelectedListener.onTabReselected(tab);
            }
        } else {
            mViewPager.setCurrentItem(position);
            if (tab != null) {
                tab.select(true);
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabSelected(tab);
                }
            }
            if (oldTab != null) {
                oldTab.select(false);
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabUnselected(oldTab);
                }
            }
        }
    }

    /**
     * 绑定ViewPager
     *
     * @param viewPager
     */
    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * 监听
     *
     * @param onTabSelectedListener
     */
    public void addOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        // Replaces any earlier listener; only one is kept, despite the add name.
        mOnTabSelectedListener = onTabSelectedListener;
    }

    /**
     * 双击监听
     *
     * @param onDoubleClickListener
     */
    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        mOnDoubleClickListener = onDoubleClickListener;
    }

    /**
     * Tab点击监听
     *
     * @param tabClickListener
     */
    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        mOnTabClickListener = tabClickListener;
    }

    /**
     * 拖动气泡监听
     *
     * @param dragBubbleViewListener
     */
    public void setDragBubbleViewListener(OnDragBubbleViewListener dragBubbleViewListener) {
        mDragBubbleViewListener = dragBubbleViewListener;
    }

    /**
     * 点击气泡监听
     *
     * @param clickBubbleViewListener
     */
    public void setClickBubbleViewListener(OnClickBubbleViewListener clickBubbleViewListener) {
        mClickBubbleViewListener = clickBubbleViewListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(Tab tab);
    }

    public interface OnTabClickListener {
        void onTabClick(Tab tab);
    }

    public interface OnDragBubbleViewListener {
        void onDragBubble(Tab tab);
    }

    public interface OnClickBubbleViewListener {
        void onClickBubble(Tab tab);
    }
}
