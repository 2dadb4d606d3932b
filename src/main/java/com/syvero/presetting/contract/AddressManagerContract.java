/*
 * MVP contract for the saved-address list. The presenter loads the list, opens the add and edit
 * screens and deletes entries. The view renders the list, and the model returns the query result
 * and the delete outcome as Observables.
 */
package com.syvero.presetting.contract;

import com.syvero.presetting.base.IBaseExtraView;
import com.syvero.presetting.base.IBasePresenter;
import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.presetting.bean.UserAddressOutput;

import java.util.List;

import rx.Observable;

public interface AddressManagerContract {
    interface View extends IBaseExtraView<Presenter> {

        //根据返回数据加载界面
        void showCommonInformation(List<UserAddressInput> userInformationInputList);

    }

    interface Presenter extends IBasePresenter {
        //获取数据
        void getListCommonInfo();

        //添加常用地址
        void openAddInformation();

        //删除常用地址
        void deleteAddress(UserAddressInput userInformationInput);

        //打开编辑地址界面
        void openEditInformation(UserAddressInput userInformationInput);

    }

    interface Model {

        //获取数据
        Observable<UserAddressOutput> getListCommonAddress();

        //删除常用地址
        Observable<Object> deleteAddrInfo(UserAddressInput userInformationInput);

    }
}
