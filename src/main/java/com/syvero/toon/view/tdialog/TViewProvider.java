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
 * other modules. dialogUtils resolves the String "0" when the right (confirm) button is tapped and
 * "1" when the left one is tapped or the dialog is closed; commonDialogs resolves the Integer 0, 1,
 * or -1 when the dialog is closed; the operate dialog resolves the index of the chosen item, or -1.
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
        showCommonDialog(context, bean, promise, "0", "1", "1");
    }

    public void commonDialogs(Context context, TCommonDialogBean commonBean, VPromise promise) {
        showCommonDialog(context, commonBean, promise, 0, 1, -1);
    }

    private void showCommonDialog(Context context, TCommonDialogBean bean, final VPromise promise,
                                  final Object confirmed, final Object cancelled, final Object closed) {
        new TDialogUtils().createCommonDialogDir(context, bean, new TCommonDialogView.TDialogListener() {
            @Override
            public void doConfirm(String msg) {
                promise.resolve(confirmed);
            }

            @Override
            public void doCancel(String msg) {
                promise.resolve(cancelled);
            }

            @Override
            public void doDismiss(String msg) {
                promise.resolve(closed);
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
