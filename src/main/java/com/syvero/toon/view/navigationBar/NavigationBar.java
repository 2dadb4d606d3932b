/*
 * Builds its children in code each time init is given a NavigationBuilder: first a divider, then
 * the left and right side layouts, then a title layout placed between them by their ids. Views
 * that init adds are kept in mOwnViews, so a later init removes them and builds afresh while views
 * the screen added itself survive. Each click reads the builder's listener at click time and calls
 * it only if it implements the interface declaring that button's method. The refresh, enable and
 * disable methods change the built views afterwards and mirror the change into the builder.
 */
package com.syvero.toon.view.navigationBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.view.ShapeImageView;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * The title bar of a screen, built by init from a NavigationBuilder: the back button on the left,
 * the title (with an avatar and views beside it) in the middle, the right button on the right and a
 * divider below. Clicks go to the builder's listener, each to the method its listener type has.
 */
public class NavigationBar extends RelativeLayout {

    /**
     * These are keys of skin colours and drawables looked up through ThemeConfigUtil, not colour
     * values.
     */
    public static final String COLOR_BACKGROUND = "navBar_backgroundColor";
    public static final String COLOR_TITLE = "navBar_centerTitleColor";
    public static final String COLOR_BACK = "navBar_backButtonTintColor";
    public static final String COLOR_LEFT_TITLE = "navBar_leftTitleColor";
    public static final String COLOR_RIGHT_TITLE = "navBar_rightTitleColor";
    public static final String COLOR_RIGHT_ICON = "navBar_rightButtonTintColor";
    public static final String COLOR_DISABLE = "navBar_titleDisableColor";
    public static final String COLOR_SEPARATOR = "navBar_separatorColor";
    public static final String ICON_BACK = "icon_navigation_bar_back";

    private NavigationBuilder mBuilder;
    private LinearLayout mLeftLayout;
    private LinearLayout mTitleLayout;
    private LinearLayout mRightLayout;
    private View mBackView;
    private TextView mTitleView;
    private ShapeImageView mShapeImageView;
    private View mRightView;
    private View mDivider;
    /**
     * The skin key last used for the right text's colour, set when a text button is built or by
     * refreshRightColorName.
     */
    private String mRightColorName;
    /**
     * Checked inside the right button's click listener, on top of setEnabled. init resets it to
     * true, but a rebuild through refreshRightIcon keeps its current value.
     */
    private boolean mRightEnable = true;
    /** The views init added; views the screen adds itself (e.g. to a type 2 bar) stay. */
    private final java.util.List<View> mOwnViews = new java.util.ArrayList<>();

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(ScreenUtil.dp2px(45));
    }

    /** As tall as its content (at least 45dp), not as the room it is offered: the sides fill the bar. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a wrap_content or at-most height, the bar first measures with no limit to learn its
        // content height (at least the 45dp minimum). It then measures again with that height as
        // exact, so side layouts with MATCH_PARENT height fill the bar rather than all the offered
        // room.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void init(NavigationBuilder builder) {
        // A null builder gives a default bar.
        mBuilder = builder == null ? new NavigationBuilder() : builder;
        // Removing the earlier own views first keeps repeated init calls from stacking a second
        // set of layouts and dividers.
        for (View view : mOwnViews) {
            removeView(view);
        }
        mOwnViews.clear();
        // These references are cleared so getters and refresh methods do not act on views from the
        // previous build.
        mBackView = null;
        mRightView = null;
        mRightEnable = true;
        mShapeImageView = null;
        mTitleLayout = null;
        mTitleView = null;
        setBackgroundColor(ThemeConfigUtil.getColor(COLOR_BACKGROUND));
        int type = mBuilder.getType();
        // The divider is added before the other parts, so later children draw over it where they
        // overlap.
        mDivider = new View(getContext());
        mDivider.setBackgroundColor(ThemeConfigUtil.getColor(COLOR_SEPARATOR));
        // The divider is at least 1px tall even when 0.5dp rounds to 0, and ALIGN_PARENT_BOTTOM
        // keeps it on the bottom edge.
        LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, ScreenUtil.dp2px(0.5f)));
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addOwnView(mDivider, dividerParams);
        mDivider.setVisibility(mBuilder.getDividerVisibility());
        // A custom bar gets only the background and divider, so getTitleView and getBackView
        // return null for it.
        if (type == NavigationBuilder.TYPE_CUSTOM) {
            return;
        }
        // The sides must be built before the title, because the title's RIGHT_OF and LEFT_OF rules
        // take the side layouts' ids.
        buildLeft(type);
        buildRight(type);
        buildTitle();
    }

    private void addOwnView(View view, ViewGroup.LayoutParams params) {
        addView(view, params);
        mOwnViews.add(view);
    }

    private LayoutParams sideParams(int rule) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        return params;
    }

    private void buildLeft(int type) {
        mLeftLayout = new LinearLayout(getContext());
        // A generated id lets the title layout's rules refer to this layout.
        mLeftLayout.setId(View.generateViewId());
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        addOwnView(mLeftLayout, sideParams(ALIGN_PARENT_LEFT));
        // The back button is chosen in this order: the builder's custom view, then a text button
        // when back text is set, else the themed back icon. Whichever wins becomes mBackView.
        View customLeft = mBuilder.getCustomLeft();
        if (customLeft != null) {
            // A view can have only one parent, so the custom view is taken out of any former
            // parent before it is added here.
            detach(customLeft);
            mLeftLayout.addView(customLeft);
            mBackView = customLeft;
        } else if (!TextUtils.isEmpty(mBuilder.getBack())) {
            TextView back = textButton(mBuilder.getBack(), ThemeConfigUtil.getColor(COLOR_LEFT_TITLE));
            mLeftLayout.addView(back);
            mBackView = back;
        } else {
            ImageView back = iconButton(ThemeConfigUtil.getDrawableWithColor(ICON_BACK, COLOR_BACK));
            back.setContentDescription("back");
            mLeftLayout.addView(back);
            mBackView = back;
        }
        // Every listener interface extends INavigationBarBackListener, so the back click reaches
        // any listener the builder holds. Any click listener the custom left view had is replaced.
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                INavigationBarBackListener listener = mBuilder.getNavigationBarListener();
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        // The second left icon is built only for chat bars that name a drawable, and its clicks
        // need an INavigationBarLeftSecondListener.
        if (type == NavigationBuilder.TYPE_CHAT && !TextUtils.isEmpty(mBuilder.getLeftSecondResName())) {
            ImageView second = iconButton(ThemeConfigUtil.getDrawableWithColor(mBuilder.getLeftSecondResName(), COLOR_BACK));
            second.setVisibility(mBuilder.getLeftSecondVisibility());
            second.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuilder.getNavigationBarListener() instanceof INavigationBarLeftSecondListener) {
                        ((INavigationBarLeftSecondListener) mBuilder.getNavigationBarListener()).onLeftSecondClick();
                    }
                }
            });
            mLeftLayout.addView(second);
        }
    }

    private void buildRight(int type) {
        mRightLayout = new LinearLayout(getContext());
        mRightLayout.setId(View.generateViewId());
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addOwnView(mRightLayout, sideParams(ALIGN_PARENT_RIGHT));
        // A back-and-title bar keeps an empty right layout, which is still added so the title has
        // a right anchor.
        if (type == NavigationBuilder.TYPE_BACK_TITLE) {
            return;
        }
        // The icon left of the right button needs both a drawable name and the show flag. It is
        // added before the right button, so it sits on its left.
        if (!TextUtils.isEmpty(mBuilder.getLeftOfRightResName()) && mBuilder.isLeftToRightShow()) {
            ImageView leftOfRight = iconButton(ThemeConfigUtil.getDrawableWithColor(mBuilder.getLeftOfRightResName(), COLOR_RIGHT_ICON));
            leftOfRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuilder.getNavigationBarListener() instanceof INavigationBarLTRListener) {
                        ((INavigationBarLTRListener) mBuilder.getNavigationBarListener()).onLeftClick();
                    }
                }
            });
            mRightLayout.addView(leftOfRight);
        }
        View right;
        // The right button is chosen in this order: custom view, then an icon by drawable name,
        // then text. With none of these no right button is built and mRightView stays null.
        if (mBuilder.getCustomRight() != null) {
            right = mBuilder.getCustomRight();
            detach(right);
        } else if (!TextUtils.isEmpty(mBuilder.getRightResName())) {
            right = iconButton(ThemeConfigUtil.getDrawableWithColor(mBuilder.getRightResName(), COLOR_RIGHT_ICON));
        } else if (mBuilder.getRight() != null) {
            mRightColorName = TextUtils.isEmpty(mBuilder.getRightColorResName()) ? COLOR_RIGHT_TITLE : mBuilder.getRightColorResName();
            // An explicit text colour from the builder wins over the skin key.
            int color = mBuilder.getRightTextColor() != null ? mBuilder.getRightTextColor() : ThemeConfigUtil.getColor(mRightColorName);
            right = textButton(mBuilder.getRight(), color);
        } else {
            return;
        }
        if (mBuilder.getRightBackground() != null) {
            right.setBackground(mBuilder.getRightBackground());
        }
        // A negative horizontal padding keeps the button's own padding; otherwise both paddings
        // are set, the vertical one as given.
        if (mBuilder.getRightPaddingHorizontal() >= 0) {
            right.setPadding(mBuilder.getRightPaddingHorizontal(), mBuilder.getRightPaddingVertical(),
                    mBuilder.getRightPaddingHorizontal(), mBuilder.getRightPaddingVertical());
        }
        // A custom right view keeps its own click handling. Only built buttons get the listener
        // call, and only while mRightEnable is true.
        if (mBuilder.getCustomRight() == null) {
            right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRightEnable && mBuilder.getNavigationBarListener() instanceof INavigationBarRightListener) {
                        ((INavigationBarRightListener) mBuilder.getNavigationBarListener()).onRightClick();
                    }
                }
            });
        }
        mRightLayout.addView(right);
        mRightView = right;
        // The builder's rightEnable is read by the screens' own listeners (they return while it is
        // false); only disableRight() stops the button's clicks here.
        right.setEnabled(mRightEnable);
        // Hidden buttons are GONE, so they take no room and the title layout can widen.
        right.setVisibility(mBuilder.isRightShow() ? VISIBLE : GONE);
    }

    private void buildTitle() {
        mTitleLayout = new LinearLayout(getContext());
        mTitleLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The title area is centred horizontally while bounded by the side layouts, so it stays
        // between the left and right parts.
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(RIGHT_OF, mLeftLayout.getId());
        params.addRule(LEFT_OF, mRightLayout.getId());
        addOwnView(mTitleLayout, params);
        mTitleView = new TextView(getContext());
        mTitleView.setSingleLine(true);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(ThemeConfigUtil.getColor(COLOR_TITLE));
        mTitleView.setText(mBuilder.getTitle());
        // getTitleEs picks where a long title is cut: 1 at the start, 2 in the middle, any other
        // value at the end.
        switch (mBuilder.getTitleEs()) {
            case 1:
                mTitleView.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case 2:
                mTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            default:
                mTitleView.setEllipsize(TextUtils.TruncateAt.END);
                break;
        }
        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title click passes the text shown now, so it reflects any refreshTitle calls
                // since init.
                if (mBuilder.getNavigationBarListener() instanceof INavigationBarBTListener) {
                    ((INavigationBarBTListener) mBuilder.getNavigationBarListener())
                            .onTitleClick(mTitleView.getText().toString());
                }
            }
        });
        // Weight 1 makes the title the child that gains or gives up width when the title layout's
        // children do not fit it exactly, so views added beside it keep their size.
        mTitleLayout.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Used before adding a caller's view, so addView does not throw for a child that already has a
     * parent.
     */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private TextView textButton(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // Text and icon buttons share 12dp side padding; icons also get a 44dp minimum width.
        int padding = ScreenUtil.dp2px(12);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    private ImageView iconButton(Drawable drawable) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(drawable);
        view.setScaleType(ImageView.ScaleType.CENTER);
        int padding = ScreenUtil.dp2px(12);
        view.setPadding(padding, 0, padding, 0);
        view.setMinimumWidth(ScreenUtil.dp2px(44));
        return view;
    }

    /**
     * Keeps the builder and the shown title in step, so a later init with the same builder shows
     * the new title. Either part is skipped when it has not been built yet.
     */
    public void refreshTitle(String title) {
        if (mBuilder != null) {
            mBuilder.setTitle(title);
        }
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /** Paints the right text in the skin colour of that key. */
    public void refreshRightColorName(String colorName) {
        mRightColorName = colorName;
        if (mRightView instanceof TextView) {
            ((TextView) mRightView).setTextColor(ThemeConfigUtil.getColor(colorName));
        }
    }

    /** Shows the drawable of that name as the right button. */
    public void refreshRightIcon(String resName) {
        // An icon button just swaps its drawable. Any other right view, or none, is rebuilt from
        // the builder with the new name. Because buildRight prefers a drawable name to text, a
        // text button becomes an icon, while a custom right view comes back as before.
        if (mRightView instanceof ImageView) {
            ((ImageView) mRightView).setImageDrawable(ThemeConfigUtil.getDrawableWithColor(resName, COLOR_RIGHT_ICON));
        } else if (mBuilder != null) {
            mBuilder.setRightResName(resName);
            // Custom bars are not rebuilt here.
            if (mRightLayout != null && mBuilder.getType() != NavigationBuilder.TYPE_CUSTOM) {
                int rightId = mRightLayout.getId();
                removeView(mRightLayout);
                mOwnViews.remove(mRightLayout);
                mRightView = null;
                buildRight(mBuilder.getType());
                // buildRight gives the new layout a fresh id, and restoring the old one keeps the
                // title layout's LEFT_OF rule pointing at it.
                mRightLayout.setId(rightId);
            }
        }
    }

    /** The right button takes clicks again and shows the right-title colour. */
    public void enableRight() {
        mRightEnable = true;
        if (mRightView != null) {
            mRightView.setEnabled(true);
        }
        if (mBuilder != null) {
            mBuilder.setRightEnable(true);
        }
        // This always uses the default right-title key, even if the builder named another colour.
        // For an icon right button only the enabled state changes.
        refreshRightColorName(COLOR_RIGHT_TITLE);
    }

    /** The right button ignores clicks and shows the disabled colour. */
    public void disableRight() {
        mRightEnable = false;
        if (mRightView != null) {
            mRightView.setEnabled(false);
        }
        if (mBuilder != null) {
            mBuilder.setRightEnable(false);
        }
        refreshRightColorName(COLOR_DISABLE);
    }

    public View getNarBarRightView() {
        return mRightView;
    }

    public View getBackView() {
        return mBackView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    /** The avatar left of the title; it shows from the first time it is asked for. */
    public ShapeImageView getShapeImageView() {
        // Returns null before init and for custom bars, which have no title layout.
        if (mTitleLayout == null) {
            return null;
        }
        if (mShapeImageView == null) {
            mShapeImageView = new ShapeImageView(getContext());
            int size = ScreenUtil.dp2px(30);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = ScreenUtil.dp2px(6);
            // The avatar is inserted at the title's index, so it sits just left of the title. It
            // is created once and reused on later calls.
            mTitleLayout.addView(mShapeImageView, mTitleLayout.indexOfChild(mTitleView), params);
        }
        return mShapeImageView;
    }

    /** Adds a view just left of the title. */
    public void addViewLtOfTitle(View view) {
        if (mTitleLayout == null || view == null) {
            return;
        }
        detach(view);
        // Inserting at the title's index puts each new view closest to the title: adding A then B
        // gives A, B, title.
        mTitleLayout.addView(view, mTitleLayout.indexOfChild(mTitleView));
    }

    /** Adds a view just right of the title. */
    public void addViewRtOfTitle(View view) {
        if (mTitleLayout == null || view == null) {
            return;
        }
        detach(view);
        // Each new view also goes right next to the title: adding C then D gives title, D, C.
        mTitleLayout.addView(view, mTitleLayout.indexOfChild(mTitleView) + 1);
    }

    /** Takes away the views added beside the title (the title and avatar stay). */
    public void clearNavBarAllView() {
        if (mTitleLayout == null) {
            return;
        }
        // Walks from the end, so removing a child does not shift the indexes still to be visited.
        for (int i = mTitleLayout.getChildCount() - 1; i >= 0; i--) {
            View child = mTitleLayout.getChildAt(i);
            if (child != mTitleView && child != mShapeImageView) {
                mTitleLayout.removeViewAt(i);
            }
        }
    }

    public void setNavBarDividerVisibility(int visibility) {
        if (mDivider != null) {
            mDivider.setVisibility(visibility);
        }
    }
}
