/*
 * Builds a titleless dialog whose only content is a white list, pinned to the bottom of the screen
 * at full width; setItemData fills the list and attaches the tap listener.
 */
package com.garlatro.chat.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog at the bottom of the screen with one choice per line; a tap on a line goes to the
 * listener given with the lines.
 */
public class MultiVerticLineDialog extends Dialog {

    private final ListView mListView;

    public MultiVerticLineDialog(Context context) {
        super(context);
        // Must come before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        setContentView(mListView);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the white list visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setItemData(List<String> items, AdapterView.OnItemClickListener listener) {
        // Each call replaces the adapter, showing one line per string.
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        mListView.setOnItemClickListener(listener);
    }
}
