/*
 * MVP contract for adding or editing a saved profile entry. The presenter exposes one add call
 * with an int flag, while the model keeps separate add and edit requests.
 */
package com.syvero.presetting.contract;

import com.syvero.presetting.base.IBaseExtraView;
import com.syvero.presetting.base.IBasePresenter;
import com.syvero.presetting.bean.UserInformationInput;

import rx.Observable;

public interface AddOrEditInformationContract {
    interface View extends IBaseExtraView<Presenter> {
        //设置完成按钮不可点击或可点击
        void setRightBtnIsClick(boolean isClickable);


    }

    interface Presenter extends IBasePresenter {
        //添加用户资料
        void addCommonInformation(String share, String title, int isAdd);

    }

    interface Model {

        //添加用户资料
        Observable<Object> addCommonInformation(UserInformationInput addressInput);

        //编辑用户资料
        Observable<Object> editCommonInformation(UserInformationInput addressInput);
    }

}
