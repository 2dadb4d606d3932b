/*
 * Wraps a bottom-anchored Dialog that hosts the share panel built by ShareUIContainerView. The
 * constructor caches the default Display. builder inflates the dialog layout, inserts the share
 * view, makes the cancel button and the top area dismiss the dialog, and creates a dialog sized to
 * the screen width and the height left after the status bar. builder must run before setCancelable
 * or setCanceledOnTouchOutside, since only builder creates the dialog; show and dismiss do nothing
 * and isShowing returns false until then.
 */
package com.syvero.tshare.third.share.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syvero.tshare.R;
import com.syvero.tshare.third.share.bean.ShareShowUIBean;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

public class TNBShowShareView {
    private Dialog dialog;
    private Display display;

    public TNBShowShareView(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public TNBShowShareView builder(Context context,List<ShareShowUIBean> sysOpt,List<ShareShowUIBean> thdOpt,ShareUIContainerView.onShareViewClickListener listener) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_share_view, null);
        // 生成分享内容视图
        ShareUIContainerView viewContainer = new ShareUIContainerView(context);
        View shareView = viewContainer.getView(sysOpt,thdOpt,listener);

        LinearLayout bottom = (LinearLayout)view.findViewById(R.id.ll_share_bottom);
        // Index 1 places the share view after the first existing child of ll_share_bottom; the
        // container must already hold at least one child or addView throws.
        bottom.addView(shareView,1);
        Button dismissBtn = (Button) view.findViewById(R.id.share_view_cancel);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Tapping the top area of the layout also closes the dialog.
        view.findViewById(R.id.ll_share_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.transparentDialog);
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        int dialogWidth = display.getWidth();
        // The dialog is the full display height minus the status bar, e.g. 1920 − 72 = 1848 px.
        int dialogHeight = display.getHeight() - ScreenUtil.getStatusBarHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        dialog.setContentView(view, layoutParams);
        return this;
    }

    /**
     * Valid only after builder, since dialog is null before that.
     */
    public TNBShowShareView setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TNBShowShareView setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing(){
        if(dialog != null){
            return dialog.isShowing();
        }else {
            return false;
        }
    }
}
