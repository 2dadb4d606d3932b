/*
 * Builds a bottom-anchored dialog with one row per entry of a JSON array, coloured with a
 * page-given colour, followed by a black cancel row. builder must run before setCancelable,
 * setCanceledOnTouchOutside, show, dismiss or getCanvelView, since it creates the dialog and the
 * cancel row they use. A tap on an item only reports its index to the listener; dismissing the
 * sheet and handling the cancel row are left to the caller.
 */
package com.syvero.toongine.nativeapi.common.page;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.adapter.R;

import org.json.JSONArray;

/**
 * The page's action sheet: its items from the bottom of the screen in the item colour, and a
 * cancel row under them.
 */
public class ActionSheetUtil {
    private final Activity activity;
    private final JSONArray items;
    private final String itemColor;
    private Dialog dialog;
    private TextView cancelView;
    private OnSheetItemClickListener listener;

    public ActionSheetUtil(Activity activity, JSONArray items, String itemColor) {
        this.activity = activity;
        this.items = items;
        this.itemColor = itemColor;
    }

    public ActionSheetUtil builder() {
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // A colour string that Color.parseColor rejects falls back to black for every item.
        int color = parse(itemColor);
        for (int i = 0; i < items.length(); i++) {
            final int index = i;
            // optString turns each entry into its text, so numeric entries show as their digits.
            TextView item = row(items.optString(i), color);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so setOnItemClickListener may be
                    // called after builder; with none set a tap does nothing.
                    if (listener != null) {
                        listener.onClick(index);
                    }
                }
            });
            sheet.addView(item);
        }
        // The cancel row gets no click listener here; the caller attaches one through
        // getCanvelView.
        cancelView = row(activity.getString(R.string.cancel), Color.BLACK);
        sheet.addView(cancelView);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Bottom gravity on the window is what puts the sheet at the foot of the screen instead of
        // its centre.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    private TextView row(String text, int color) {
        TextView row = new TextView(activity);
        // Padding is 14 density-independent pixels on every side, for example 42 px at density
        // 3.0.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(17);
        row.setTextColor(color);
        row.setText(text);
        return row;
    }

    private static int parse(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    public ActionSheetUtil setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetUtil setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnItemClickListener(OnSheetItemClickListener listener) {
        this.listener = listener;
    }

    public View getCanvelView() {
        return cancelView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnSheetItemClickListener {
        void onClick(int index);
    }
}
