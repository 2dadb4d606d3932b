/*
 * Extends the base view contract with calls to show and hide an empty-data prompt and a loading
 * dialog.
 */
package com.syvero.presetting.base;

public interface IBaseExtraView<T> extends IBaseView<T> {
    //显示空数据提示
    void showNoDataView(int noDetailType, String promptContent, int isDelete, int buttonShow);

    //dismiss空数据提示
    void dismissNoDataView();

    //显示dialog
    void showLoadingDialog(boolean isShowTimeout);

    //隐藏dialog
    void dismissLoadingDialog();
}
