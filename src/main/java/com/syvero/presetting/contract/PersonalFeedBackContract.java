/*
 * MVP contract for the feedback form. The view holds the form state (contact, name, suggestion,
 * picture URLs and the log-upload choice) and exposes it through getters. submitSuggestion takes
 * no arguments. The model posts one TNPUserFeedBackInput. Picked pictures come back from other
 * screens through dealBackData, and the view shows them with showNewPicture.
 */
package com.syvero.presetting.contract;

import android.content.Intent;

import com.syvero.presetting.base.IBaseExtraView;
import com.syvero.presetting.base.IBasePresenter;
import com.syvero.presetting.bean.FeedBackQuestionBean;
import com.syvero.presetting.bean.TNPUserFeedBackInput;

import java.util.List;

import rx.Observable;

public interface PersonalFeedBackContract {
    interface View extends IBaseExtraView<Presenter> {

        //打开添加图片界面
        void openAddPicture();

        //根据返回数据加载界面
        void showData(List<FeedBackQuestionBean> feedBackQuestionBeanList);

        //显示新的图片
        void showNewPicture(List<String> picUrls);

        //显示或隐藏一键上传日志
        void showOrHideUploadLog(boolean isShow);

        //一旦选择就显示选中状态
        void clickUploadLog();

        //获取是否需要上传日志状态
        boolean isSelectUploadLog();

        //获取图片地址
        List<String> getPicUrls();

        //获取联系方式
        String getType();

        //获取主人姓名
        String getName();

        //获取用户建议
        String getSuggestion();

        //设置提交按钮可点击
        void enableSubmit();

    }

    interface Presenter extends IBasePresenter {
        //加载数据
        void loadData();

        //提交建议
        void submitSuggestion();

        //处理其他界面回调回来的数据
        void dealBackData(int requestCode, int resultCode, Intent data);

    }

    interface Model {
        //提交建议
        Observable<Object> submitSuggestion(TNPUserFeedBackInput userFeedBackInput);

    }

}
