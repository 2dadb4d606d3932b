/*
 * Builds a Dialog holding three stacked rows, camera, album and cancel, pinned to the bottom of
 * the screen at full width. builder creates the dialog and rows and must run before any other
 * method, which all use them. The getters hand the rows to the caller to attach click handling,
 * since this class gives them none.
 */
package com.syvero.toongine.nativeapi.common.photoPick;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.adapter.R;

/**
 * A sheet at the bottom of the screen that asks where a picture or video comes from: the camera,
 * the album, or nowhere (cancel). The caller sets what each row does.
 */
public class TNBGetSinglePictureView {

    private final Activity mActivity;
    private Dialog mDialog;
    private TextView mCameraView;
    private TextView mAlbumView;
    private TextView mCancelView;

    public TNBGetSinglePictureView(Activity activity) {
        mActivity = activity;
    }

    public TNBGetSinglePictureView builder() {
        LinearLayout sheet = new LinearLayout(mActivity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // Rows are added top to bottom in call order, so camera is first and cancel last.
        mCameraView = row(sheet, R.string.toongine_source_camera);
        mAlbumView = row(sheet, R.string.toongine_source_album);
        mCancelView = row(sheet, R.string.toongine_audio_cancel);
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(sheet);
        Window window = mDialog.getWindow();
        // getWindow can return null, in which case the window styling is skipped rather than
        // failing.
        if (window != null) {
            // A transparent window background leaves only the white sheet visible, without the
            // dialog's default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // setLayout after setContentView widens the window to the screen width; without it the
            // dialog keeps its default narrower width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    private TextView row(LinearLayout sheet, int text) {
        TextView row = new TextView(mActivity);
        row.setText(text);
        row.setTextSize(17);
        row.setTextColor(Color.parseColor("#FF222222"));
        row.setGravity(Gravity.CENTER);
        // Each row is 50 density-independent pixels tall, for example 150 px at density 3.0.
        int height = (int) (50 * mActivity.getResources().getDisplayMetrics().density);
        sheet.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    public TNBGetSinglePictureView setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public TNBGetSinglePictureView setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public TextView getCameraView() {
        return mCameraView;
    }

    public TextView getAlbumView() {
        return mAlbumView;
    }

    public TextView getCanvelView() {
        return mCancelView;
    }
}
