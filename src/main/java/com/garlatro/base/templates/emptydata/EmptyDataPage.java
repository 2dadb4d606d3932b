/*
 * Builds an empty-state panel by inflating a layout into this LinearLayout and holding its image
 * and three text views; the third text view sends its clicks to this class's onClick. Views are
 * inflated only by the two-argument constructor, the one used when the panel is inflated from XML.
 */
package com.garlatro.base.templates.emptydata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;

public class EmptyDataPage extends LinearLayout implements View.OnClickListener {
    private ImageView iv_empty_view_image;
    private TextView tv_empty_view_title_a;
    private TextView tv_empty_view_title_b;
    private TextView tv_empty_view_title_c;

    /**
     * Inflates nothing, so initView must be called before any of the view fields are read.
     */
    public EmptyDataPage(Context context) {
        super(context);
    }

    public EmptyDataPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        View parent = View.inflate(context, R.layout.view_empty_data_view, this);
        iv_empty_view_image = parent.findViewById(R.id.iv_empty_view_image);
        tv_empty_view_title_a = parent.findViewById(R.id.tv_empty_view_title_a);
        tv_empty_view_title_b = parent.findViewById(R.id.tv_empty_view_title_b);
        tv_empty_view_title_c = parent.findViewById(R.id.tv_empty_view_title_c);
        tv_empty_view_title_c.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
