/*
 * Builds and wires a version-update prompt dialog. The constructor applies the dialog_normal
 * style, stores the context and view type, then calls initDialog. initDialog inflates
 * view_version_dialog, fills the optional header and message texts, sizes the card, picks one of
 * two header layouts and sets up the two buttons. Either button first asks dismissDialog to close
 * the dialog and then calls the matching DialogClickBtnListener method. The context must be an
 * Activity, because dismissDialog casts it.
 */
package com.syvero.tupdateversion.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.tupdateversion.R;
import com.syvero.tupdateversion.router.ToonImageRouter;
import com.syvero.tutils.ui.ScreenUtil;

public class VersionTipDialog extends Dialog {

    /**
     * Kept only so dismissDialog can reach the Activity's isFinishing and runOnUiThread.
     */
    private Context mContext ;
    /**
     * Header mode read by initDialog: 2 selects the title-only header, and any other value selects
     * the full-background header.
     */
    private int viewType = 0 ;

    public VersionTipDialog(@NonNull Context context , int groupViewType ,String imageUrl,String constellation,String version
            ,String tipMessage ,String  left, String  right ,DialogClickBtnListener listener) {
        super(context ,R.style.dialog_normal ) ;
        mContext = context ;
        viewType = groupViewType ;
        initDialog(imageUrl ,constellation ,version ,tipMessage,left,right ,listener) ;
    }


    private void initDialog(String imageUrl,String constellation,String version
            ,String tipMessage ,String  left, String  right ,DialogClickBtnListener listener){

        setContentView(R.layout.view_version_dialog);

        FrameLayout fl_whole = (FrameLayout) findViewById(R.id.fl_whole);
        LinearLayout ll_show_all = (LinearLayout) findViewById(R.id.ll_show_all);
        LinearLayout ll_only_show_title = (LinearLayout) findViewById(R.id.ll_only_show_title);

        LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        TextView tv_header_tip = (TextView) findViewById(R.id.tv_header_tip);
        TextView tv_header_only_title = (TextView) findViewById(R.id.tv_only_title_tip);
        View v_header_only_title = (View) findViewById(R.id.v_only_title_tip_divider);
        TextView tv_header_version = (TextView) findViewById(R.id.tv_header_version);
        TextView tv_dialog_message = (TextView) findViewById(R.id.tv_content);

        TextView tv_left = (TextView) findViewById(R.id.tv_left);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);

        ImageView iv_whole_view_bg = (ImageView) findViewById(R.id.iv_whole_view_bg);
        ImageView iv_only_title_bg = (ImageView) findViewById(R.id.iv_only_title_bg);

        // Caps the message at ScreenUtil.dp2px(128f) pixels and makes it scroll, so longer text
        // scrolls within that height instead of growing the dialog.
        tv_dialog_message.setMaxHeight(ScreenUtil.dp2px(128f));
        tv_dialog_message.setMovementMethod(ScrollingMovementMethod.getInstance());


        // Each optional text is set and made visible only when non-empty; otherwise its view keeps
        // whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(constellation)) {
            tv_header_tip.setVisibility(View.VISIBLE);
            tv_header_tip.setText(constellation);
        }


        if (!TextUtils.isEmpty(tipMessage)){
            tv_dialog_message.setVisibility(View.VISIBLE);
            tv_dialog_message.setText(tipMessage);
        }

        if (!TextUtils.isEmpty(version)){
            tv_header_version.setVisibility(View.VISIBLE);
            tv_header_version.setText(version);

        }

        // The width is the screen width minus dp2px(38f) on each side: with widthPixels 1080 and
        // dp2px(38f) returning 114, the card is 1080 - 228 = 852 px wide.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) fl_whole.getLayoutParams();
        param.width = ScreenUtil.widthPixels - ScreenUtil.dp2px(38f)*2;

        // In title-only mode the constellation text is copied into the title even when empty, and
        // the image goes to the title background instead of the whole-card background; an empty
        // imageUrl loads no image in either mode.
        if (viewType == 2){
            iv_whole_view_bg.setVisibility(View.GONE);
            ll_show_all.setVisibility(View.GONE);
            ll_only_show_title.setVisibility(View.VISIBLE);
            tv_header_only_title.setText(constellation);
            if (!TextUtils.isEmpty(imageUrl)){
                new ToonImageRouter().displayImage(iv_only_title_bg ,imageUrl);
            }
        }else {
            iv_whole_view_bg.setVisibility(View.VISIBLE);
            ll_show_all.setVisibility(View.VISIBLE);
            ll_only_show_title.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(imageUrl)){
                new ToonImageRouter().displayImage(iv_whole_view_bg ,imageUrl);
            }
        }

        // Without a left label the left button is hidden and the bottom bar switches to the
        // single-line drawable.
        if (TextUtils.isEmpty(left)){
            tv_left.setVisibility(View.GONE);
            ll_bottom.setBackgroundResource(R.drawable.version_dialog_bottom_line);
        }else {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(left);
            ll_bottom.setBackgroundResource(R.drawable.version_dialog_bottom_bg);
        }
        // An empty right label falls back to the user_version_update string, so the right button
        // always has text.
        if(TextUtils.isEmpty(right)){
            tv_right.setText(R.string.user_version_update);
        }else {
            tv_right.setText(right);
        }

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissal is requested before the callback, and a null listener just dismisses.
                dismissDialog();
                if (listener != null) {
                    listener.clickLeft();
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismissDialog();
                if (listener != null) {
                    listener.clickRight();
                }
            }
        });
    }

    public interface DialogClickBtnListener{
        void clickLeft();
        void clickRight();
    }

    /**
     * Does nothing once the Activity is finishing. Otherwise the dismiss runs through
     * runOnUiThread, which runs it at once when already on the UI thread, and the isShowing check
     * keeps a second click from dismissing again.
     */
    private void dismissDialog(){
        if (!((Activity) mContext).isFinishing()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()){
                        dismiss();
                    }
                }
            });
        }
    }
}
