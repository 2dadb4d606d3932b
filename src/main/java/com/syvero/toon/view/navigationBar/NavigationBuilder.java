/*
 * Holds the settings of one navigation bar as a chain of setters that each store a value as given
 * and return this, so calls can be strung together in any order before the builder is handed on.
 * Only setRightVisible converts its input, turning a View visibility into the rightShow flag, and
 * setRightText and setRightTextColorResName are plain aliases of other setters. The getters hand
 * the values back unchanged, and most of them are package-private, so only code in this package
 * reads a finished builder.
 */
package com.syvero.toon.view.navigationBar;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What a NavigationBar shows. Types: 1 back and title; 2 an empty bar the screen fills itself;
 * 3 and 4 back, title and the right button (4 writes the back text, e.g. "Cancel", when one is set);
 * 6 back, title and the custom right view; 8 back, the second left button, title and right icon.
 */
public class NavigationBuilder {

    /**
     * The values setType stores and getType returns; setType itself accepts any int, so an unknown
     * number is kept as it is.
     */
    public static final int TYPE_BACK_TITLE = 1;
    public static final int TYPE_CUSTOM = 2;
    public static final int TYPE_BACK_TITLE_RIGHT = 3;
    public static final int TYPE_TEXT_BACK_TITLE_RIGHT = 4;
    public static final int TYPE_CUSTOM_RIGHT = 6;
    public static final int TYPE_CHAT = 8;

    /**
     * A builder that never calls setType stays at the back-and-title bar.
     */
    private int type = TYPE_BACK_TITLE;
    private String title;
    /**
     * Starts at 0, which is none of the 1 to 3 listed on setTitleEs, until that setter is called.
     */
    private int titleEllipsize;
    private String back;
    private String right;
    private String rightResName;
    private String rightColorResName;
    /**
     * Boxed so that it stays null until setRightTextColor is called; a colour of 0 passed to that
     * setter still counts as set.
     */
    private Integer rightTextColor;
    private Drawable rightBackground;
    /**
     * Both paddings stay -1 until setRightPading stores the two values together.
     */
    private int rightPaddingHorizontal = -1;
    private int rightPaddingVertical = -1;
    /**
     * Enabled and shown by default, so a builder turns the right button off only by an explicit
     * call.
     */
    private boolean rightEnable = true;
    private boolean rightShow = true;
    private String leftOfRightResName;
    private boolean leftToRightShow = true;
    private String leftSecondResName;
    /**
     * Holds a View visibility constant, VISIBLE until changed.
     */
    private int leftSecondVisibility = View.VISIBLE;
    private int dividerVisibility = View.VISIBLE;
    private View customLeft;
    private View customRight;
    /**
     * Typed as the back listener; the setter below stores any of its subtypes in this one field.
     */
    private INavigationBarBackListener navigationBarListener;

    /**
     * No check against the TYPE_ constants is made here.
     */
    public NavigationBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public NavigationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /** Where a long title is cut: 1 at the start, 2 in the middle, 3 at the end. */
    public NavigationBuilder setTitleEs(int titleEllipsize) {
        this.titleEllipsize = titleEllipsize;
        return this;
    }

    int getTitleEs() {
        return titleEllipsize;
    }

    /** A text for the back button in place of the arrow. */
    public NavigationBuilder setBack(String back) {
        this.back = back;
        return this;
    }

    String getBack() {
        return back;
    }

    public NavigationBuilder setRight(String right) {
        this.right = right;
        return this;
    }

    /**
     * Same field as setRight; both names store the right button's text.
     */
    public NavigationBuilder setRightText(String right) {
        return setRight(right);
    }

    String getRight() {
        return right;
    }

    /** A drawable, by name, for the right button in place of text. */
    public NavigationBuilder setRightResName(String rightResName) {
        this.rightResName = rightResName;
        return this;
    }

    String getRightResName() {
        return rightResName;
    }

    /** The skin colour key of the right text. */
    public NavigationBuilder setRightColorResName(String rightColorResName) {
        this.rightColorResName = rightColorResName;
        return this;
    }

    /**
     * Same field as setRightColorResName.
     */
    public NavigationBuilder setRightTextColorResName(String rightColorResName) {
        return setRightColorResName(rightColorResName);
    }

    String getRightColorResName() {
        return rightColorResName;
    }

    /**
     * The int is boxed into rightTextColor, so after this call the getter never returns null.
     */
    public NavigationBuilder setRightTextColor(int color) {
        this.rightTextColor = color;
        return this;
    }

    Integer getRightTextColor() {
        return rightTextColor;
    }

    public NavigationBuilder setRightBackgroud(Drawable background) {
        this.rightBackground = background;
        return this;
    }

    Drawable getRightBackground() {
        return rightBackground;
    }

    /**
     * Sets both paddings at once; there is no way to set only one of them.
     */
    public NavigationBuilder setRightPading(int horizontal, int vertical) {
        this.rightPaddingHorizontal = horizontal;
        this.rightPaddingVertical = vertical;
        return this;
    }

    int getRightPaddingHorizontal() {
        return rightPaddingHorizontal;
    }

    int getRightPaddingVertical() {
        return rightPaddingVertical;
    }

    public NavigationBuilder setRightEnable(boolean rightEnable) {
        this.rightEnable = rightEnable;
        return this;
    }

    public boolean isRightEnable() {
        return rightEnable;
    }

    public NavigationBuilder setRightShow(boolean rightShow) {
        this.rightShow = rightShow;
        return this;
    }

    public boolean isRightShow() {
        return rightShow;
    }

    /**
     * Only View.VISIBLE gives true: setRightVisible(View.GONE) or setRightVisible(View.INVISIBLE)
     * both store rightShow false.
     */
    public NavigationBuilder setRightVisible(int visibility) {
        return setRightShow(visibility == View.VISIBLE);
    }

    /** A drawable, by name, for the button left of the right button. */
    public NavigationBuilder setLeftOfRightResName(String leftOfRightResName) {
        this.leftOfRightResName = leftOfRightResName;
        return this;
    }

    String getLeftOfRightResName() {
        return leftOfRightResName;
    }

    public NavigationBuilder setLeftToRightShow(boolean leftToRightShow) {
        this.leftToRightShow = leftToRightShow;
        return this;
    }

    boolean isLeftToRightShow() {
        return leftToRightShow;
    }

    public NavigationBuilder setLeftSecondResName(String leftSecondResName) {
        this.leftSecondResName = leftSecondResName;
        return this;
    }

    String getLeftSecondResName() {
        return leftSecondResName;
    }

    /**
     * The value is stored without a check, so any View visibility constant passed in is kept as
     * given.
     */
    public NavigationBuilder setLeftSecondVisibility(int leftSecondVisibility) {
        this.leftSecondVisibility = leftSecondVisibility;
        return this;
    }

    int getLeftSecondVisibility() {
        return leftSecondVisibility;
    }

    /**
     * Takes a View visibility constant and keeps it as given.
     */
    public NavigationBuilder setDividerVisibility(int dividerVisibility) {
        this.dividerVisibility = dividerVisibility;
        return this;
    }

    int getDividerVisibility() {
        return dividerVisibility;
    }

    public NavigationBuilder setCustomLeft(View customLeft) {
        this.customLeft = customLeft;
        return this;
    }

    View getCustomLeft() {
        return customLeft;
    }

    public NavigationBuilder setCustomRight(View customRight) {
        this.customRight = customRight;
        return this;
    }

    public View getCustomRight() {
        return customRight;
    }

    /** One of the INavigationBar*Listener types; the bar calls the methods its type has. */
    public NavigationBuilder setNavigationBarListener(INavigationBarBackListener listener) {
        this.navigationBarListener = listener;
        return this;
    }

    INavigationBarBackListener getNavigationBarListener() {
        return navigationBarListener;
    }
}
