package com.syvero.presetting.util;

import android.content.Context;

import com.syvero.tsetting.R;

public class SettingDialogUtils {

    /**
     * 带标题的两个按钮的dialog
     *
     * @param context
     * @param title
     * @param content
     * @param cancelTxt  取消按钮内容
     * @param confirmTxt 确认按钮内容
     * @param prevent    点击空白处dialog不消失
     */
    public void dialogExistTitleTwoBtnHaveCallBack(Context context, String title, String content,
                                                   String cancelTxt, String confirmTxt,
                                                   boolean prevent,
                                                   int cancelColor, int confirmColor,
                                                   SettingCommonDialogView.DialogViewsAskListener listener) {
        // Passes true for needCancel, so both buttons show. The constructor sets only colors, so
        // button texts are applied afterwards.
        SettingCommonDialogView dialog =
                new SettingCommonDialogView(context, true, title, content, confirmColor, cancelColor, listener);
        dialog.confirm.setText(confirmTxt);
        // Blocks both outside touches and the back key from closing the dialog.
        if (prevent) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.cancel.setText(cancelTxt);
        dialog.show();
    }

    /**
     * @param context
     * @param title
     * @param content
     */
    public void showDialogOneBtn(Context context, String title,
                                 String content) {
        // No cancel button and no listener, so confirm, labelled ok, only closes the dialog.
        SettingCommonDialogView dialog = new SettingCommonDialogView(context, false, title, content,
                context.getResources().getColor(R.color.c1), context.getResources().getColor(R.color.c1), null);
        dialog.confirm.setText(R.string.ok);
        dialog.show();
    }

    /**
     * @param context
     * @param title
     * @param content
     */
    public void showDialogOneBtn(Context context, String title,
                                 String content, SettingCommonDialogView.DialogViewsAskListener listener) {
        SettingCommonDialogView dialog = new SettingCommonDialogView(context, false, title, content,
                context.getResources().getColor(R.color.c1), context.getResources().getColor(R.color.c1), listener);
        dialog.confirm.setText(R.string.ok);
        dialog.show();
    }

    public void showDialogOnlyOneBtn(Context context,String content, DialogClickBtnListener listener){

        // The single button text uses color_222222.
        DialogOfOneBtn dialog = new DialogOfOneBtn(context,content,
                context.getResources().getColor(R.color.color_222222), listener);
        dialog.show();

    }
    /**
     * 打电话
     * @param message 含号码占位符的提示文字
     * @param phoneNum
     * @param textId
     * @param color
     */
    public void dialogMakeCall(Context context, String message, String phoneNum, int textId, int color){
        // The message must contain a format specifier for phoneNum. A null title gives the content
        // a 20dp top margin. Confirm only closes, and context must be an Activity because close
        // casts it.
        SettingCommonDialogView dialog = new SettingCommonDialogView(context, null, message, phoneNum);
        dialog.confirm.setText(textId);
        dialog.confirm.setTextColor(color);
        dialog.show();
    }
}
