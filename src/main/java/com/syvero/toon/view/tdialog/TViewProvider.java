package com.syvero.toon.view.tdialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.solbeto.router.VPromise;
import com.syvero.toon.view.bean.TCommonDialogBean;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;

/**
 * The view library's routes (toon://viewProvider and toon://tViewProvider): its dialogs, shown for
 * other modules. A two-button dialog resolves "0" when the right (confirm) button is tapped and "1"
 * when the left one is tapped or the dialog is closed; the operate dialog resolves the index of the
 * chosen item, or -1.
 */
public class TViewProvider {

    /** Two buttons under a message; a colour of 0 keeps the default. */
    public void dialogUtils(Context context, String message, String btnLeftContent, String btnRightContent,
                            boolean cancelable, int btnLeftColor, int btnRightColor, VPromise promise) {
        TCommonDialogBean bean = new TCommonDialogBean();
        bean.setContent(message);
        bean.setLeftButText(btnLeftContent);
        bean.setRightButText(btnRightContent);
        bean.setLeftButColor(btnLeftColor);
        bean.setRightButColor(btnRightColor);
        bean.setNotCancel(!cancelable);
        commonDialogs(context, bean, promise);
    }

    public void commonDialogs(Context context, TCommonDialogBean commonBean, final VPromise promise) {
        new TDialogUtils().createCommonDialogDir(context, commonBean, new TCommonDialogView.TDialogListener() {
            @Override
            public void doConfirm(String msg) {
                promise.resolve("0");
            }

            @Override
            public void doCancel(String msg) {
                promise.resolve("1");
            }

            @Override
            public void doDismiss(String msg) {
                promise.resolve("1");
            }
        });
    }

    /** The operations of list, one a row, in an operate dialog (type: its look, one kind here). */
    public void dialogDividerOperate(Context context, List<String> list, int type, boolean cancelable, VPromise promise) {
        TOperateDialogBean bean = new TOperateDialogBean();
        List<TDialogBean> items = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            TDialogBean item = new TDialogBean();
            item.setName(list.get(i));
            items.add(item);
        }
        bean.setListStr(items);
        bean.setNotCancel(!cancelable);
        operateDialogs(context, bean, promise);
    }

    public void operateDialogs(Context context, TOperateDialogBean operateBean, final VPromise promise) {
        new TOperateDialogView(context, operateBean, new TOperateDialogView.OnChooseListener() {
            @Override
            public void onChoose(int index) {
                promise.resolve(index);
            }
        }).show();
    }
}
