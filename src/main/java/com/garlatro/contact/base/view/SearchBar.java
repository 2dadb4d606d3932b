/*
 * A themed search bar: the one- and two-argument constructors chain to the three-argument one,
 * which reads an optional float-height attribute from XML and then calls init. init inflates a
 * layout holding a search field and a cancel label into this view. It then colors the outer
 * background, the rounded input container, the field text and hint, and the cancel label from the
 * theme.
 */
package com.garlatro.contact.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

public class SearchBar extends RelativeLayout {
    static final String TAG = "SearchBar";

    private final boolean in = true;
    private float upDimen = 0;
    private InputMethodManager imm;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read only when XML supplies them, and the TypedArray is recycled right
        // after reading; upDimen stays 0 when the attribute is absent.
        TypedArray mTypeArray = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.SearchBar);
        if (mTypeArray != null) {
            upDimen = mTypeArray.getDimension(R.styleable.SearchBar_sb_float_height, upDimen);
            mTypeArray.recycle();
        }
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout to the bar, so the returned view
        // is the bar itself and the lookups below search its children.
        View rootView = View.inflate(getContext(), R.layout.contact_inclued_searchbar, this);
        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_view);
        RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.edit_input_container);
        EditText mEtSearch = (EditText) rootView.findViewById(R.id.et_tcontact_search);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);

        rootLayout.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchOutBackgroundColor", R.color.c20));
        // The input container gets a rectangle with 4 dp rounded corners, filled with the theme's
        // search background color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        drawable.setCornerRadius(ScreenUtil.dp2px(4));
        container.setBackground(drawable);

        mEtSearch.setTextColor(ThemeConfigUtil.getColor("navBar_searchTitleColor", R.color.c8));
        mEtSearch.setHintTextColor(ThemeConfigUtil.getColor("navBar_searchPlaceholderColor", R.color.c8));
        tvCancel.setTextColor(ThemeConfigUtil.getColor("navBar_rightTitleColor", R.color.c12));
    }
}
