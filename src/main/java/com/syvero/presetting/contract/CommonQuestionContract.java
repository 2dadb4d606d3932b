/*
 * MVP contract for one FAQ detail screen. The presenter loads the entry from an Intent and records
 * whether it solved the problem, through a model that posts the count update.
 */
package com.syvero.presetting.contract;

import android.content.Intent;

import com.syvero.presetting.base.IBasePresenter;
import com.syvero.presetting.base.IBaseView;
import com.syvero.presetting.bean.SysFaq;

import rx.Observable;

public interface CommonQuestionContract {
    /**
     * Extends the raw IBaseView, so setPresenter takes Object here.
     */
    interface View extends IBaseView {

        //更新数据
        void showData(String helpTitle, String helpContent);

        //更新解决状态View显示
        void showResolvedIcon(int resolveStatus);
    }

    interface Presenter extends IBasePresenter {
        //加载数据
        void loadData(Intent intent);

        //更新解决状态
        void updateResolveStatus(int resolvedStatus);

    }

    interface Model {
        //更新是否解决了问题
        Observable<Object> updateSysFaqYesNoCount(SysFaq sysFaq);

    }

}
