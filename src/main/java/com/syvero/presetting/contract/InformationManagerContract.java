/*
 * MVP contract for the saved profile-entry list. The presenter fetches the entries, opens the add
 * and edit screens and deletes single entries. The view renders the returned list, and the model
 * exposes the query and the delete as Observables.
 */
package com.syvero.presetting.contract;

import com.syvero.presetting.base.IBaseExtraView;
import com.syvero.presetting.base.IBasePresenter;
import com.syvero.presetting.bean.UserInformationInput;
import com.syvero.presetting.bean.UserInformationOutput;

import java.util.List;

import rx.Observable;

public interface InformationManagerContract {
    interface View extends IBaseExtraView<Presenter> {

        //根据返回数据加载界面
        void showCommonInformation(List<UserInformationInput> userInformationInputList);

    }

    interface Presenter extends IBasePresenter {
        //获取数据
        void getListCommonInfo();

        //添加常用资料
        void openAddInformation();

        //删除常用资料
        void deleteCommonInfo(UserInformationInput userInformationInput);

        //打开编辑资料界面
        void openEditInformation(UserInformationInput userInformationInput);

    }

    interface Model {

        //获取数据
        Observable<UserInformationOutput> getListCommonInfo(UserInformationInput userInformationInput);

        //删除常用资料
        Observable<Object> deleteCommonInfo(UserInformationInput userInformationInput);

    }
}
