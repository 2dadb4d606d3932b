/*
 * MVP triple for the add-or-edit address screen. The view toggles its confirm button and shows the
 * picked location. The presenter submits the address and handles the result of the map picker. The
 * model sends the add or edit request as an Observable.
 */
package com.syvero.presetting.contract;

import android.app.Activity;
import android.content.Intent;

import com.syvero.presetting.base.IBaseExtraView;
import com.syvero.presetting.base.IBasePresenter;
import com.syvero.presetting.bean.UserAddressInput;

import rx.Observable;

public interface AddOrEditAddressContract {
    interface View extends IBaseExtraView<Presenter> {

        //设置完成按钮不可点击或可点击
        void setRightBtnIsClick(boolean isClickable);

        //更新地址位置
        void updatePositionContent(String positionContent);

    }

    /**
     * Extends the raw IBasePresenter type, without a type argument.
     */
    interface Presenter extends IBasePresenter {
        //添加地址
        void addAddress(Activity activity, String toonType);

        //编辑地址
        void editAddress(Activity activity, UserAddressInput addressInfo, String toonType);

        //打开地图选择位置
        void enterLocationMapActivity();

        //跳转onActivityResult
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface Model {

        //添加地址
        Observable<Object> addAddress(UserAddressInput userAddressInput);

        //编辑地址
        Observable<Object> editAddress(UserAddressInput userAddressInput);
    }
}
