/*
 * MVP contract for the help screen. The presenter loads the FAQ list through the model and handles
 * results from the screens it launches. The view shows the list, or opens personal feedback after
 * login.
 */
package com.syvero.presetting.contract;

import android.content.Intent;

import com.syvero.presetting.base.IBaseExtraView;
import com.syvero.presetting.base.IBasePresenter;
import com.syvero.presetting.bean.TNPFAQOutput;

import java.util.List;

import rx.Observable;

public interface HelpAndFeedBackContract {

    interface View extends IBaseExtraView<Presenter> {
        //根据返回数据加载界面
        void showData(List<TNPFAQOutput> sysFaqAppPojoList);

        //登录后打开个人信息反馈界面
        void openPersonFeedBack();
    }

    interface Presenter extends IBasePresenter {
        //加载数据
        void loadData();

        //处理其他界面回调回来的数据
        void dealBackData(int requestCode, int RESULT_CODE, Intent data);

    }

    interface Model {
        //获取常见问题
        Observable<List<TNPFAQOutput>> getFAQConfig();

    }
}
