/*
 * Hosts the panel that replaces the keyboard, rebuilding its content on each showPanel call and
 * sizing itself to PanelHelper's panel height. Only type 13 gets content; any other type shows an
 * empty container of that height. Emoji and key taps go to the OnPanelItemClickListener with a
 * click-type code and the current time.
 */
package com.garlatro.inputtablet;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.inputtablet.bean.EmojiItem;
import com.garlatro.inputtablet.interfaces.OnPanelItemClickListener;
import com.garlatro.inputtablet.utils.PanelHelper;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * The panel that takes the keyboard's place below the input bar, at the keyboard's height. Panel
 * 13 is the emoji board: the common emoji, then a delete key (click type 0) and a send key (type
 * 14); an emoji click is type 9 with the EmojiItem.
 */
public class PanelContainer extends FrameLayout {

    public static final int PANEL_EMOJI = 13;

    public PanelContainer(Context context) {
        super(context);
        // Hidden until showPanel runs, so it takes no space below the input bar.
        setVisibility(GONE);
    }

    public void showPanel(int type, final OnPanelItemClickListener listener) {
        // Old panel views are removed first so that switching types or showing again does not
        // stack panels.
        removeAllViews();
        if (type == PANEL_EMOJI) {
            addView(buildEmojiPanel(listener));
        }
        // Uses LinearLayout params, so the parent must be a LinearLayout; the height is read again
        // from PanelHelper on each show.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                PanelHelper.getPanelContainerHeight(getContext())));
        setVisibility(VISIBLE);
    }

    public void hidePanel() {
        setVisibility(GONE);
    }

    private View buildEmojiPanel(final OnPanelItemClickListener listener) {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getContext());
        GridLayout grid = new GridLayout(getContext());
        // Eight 40dp cells per row; for example, 20 emoji fill two full rows and four cells of a
        // third.
        grid.setColumnCount(8);
        int cell = ScreenUtil.dp2px(40);
        for (final EmojiItem item : PanelModel.getInstance().getCommonEmojiItems()) {
            ImageView emoji = new ImageView(getContext());
            emoji.setScaleType(ImageView.ScaleType.CENTER);
            emoji.setImageDrawable(PanelModel.getInstance().smallTargetResource(item.getEmojiResId()));
            emoji.setContentDescription(item.getEmojiDesc());
            // An emoji tap passes click type 9, 0, the item itself and its description as the
            // text.
            emoji.setOnClickListener(v -> listener.onPanelItemClick(9, 0, item, System.currentTimeMillis(), item.getEmojiDesc()));
            grid.addView(emoji, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(cell, cell)));
        }
        scroll.addView(grid);
        // Zero height with weight 1 gives the scroll area all the height left after the key row.
        panel.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout keys = new LinearLayout(getContext());
        keys.setGravity(Gravity.END);
        // The delete and send keys pass no item and no text, only their type code and the time.
        keys.addView(key(R.string.panel_key_delete, v -> listener.onPanelItemClick(0, 0, null, System.currentTimeMillis(), null)));
        keys.addView(key(R.string.panel_key_send, v -> listener.onPanelItemClick(14, 0, null, System.currentTimeMillis(), null)));
        panel.addView(keys);
        return panel;
    }

    private TextView key(int text, OnClickListener listener) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        key.setMinWidth(ScreenUtil.dp2px(64));
        key.setMinHeight(ScreenUtil.dp2px(40));
        key.setOnClickListener(listener);
        return key;
    }
}
