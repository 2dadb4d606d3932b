package com.garlatro.card.vcardread;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.email.t.message.R;

import java.util.Collections;

/**
 * The card reader's menu: a grid of actions on the card (editing it); taps go to the listener,
 * with the grid (R.id.gridview) as parent.
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Context context, AdapterView.OnItemClickListener listener) {
        super(View.inflate(context, R.layout.vcard_share_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        GridView grid = getContentView().findViewById(R.id.gridview);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                Collections.singletonList(context.getString(R.string.edit_card))));
        grid.setOnItemClickListener(listener);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
    }
}
