/*
 * Presenter for a single FAQ answer screen. loadData reads the FAQ from the intent extras, shows
 * it and remembers its id. updateResolveStatus then sends a yes or no vote for that id, together
 * with a token built from the current time. loadData must run first, because the vote uses faqId
 * and the success callback updates mPojo. The network check casts the view to Activity, so the
 * view must be one.
 */
package com.syvero.presetting.presenter;

import android.app.Activity;
import android.content.Intent;

import com.syvero.presetting.bean.SysFaq;
import com.syvero.presetting.bean.TNPFAQOutput;
import com.syvero.presetting.contract.CommonQuestionContract;
import com.syvero.presetting.model.CommonQuestionModel;
import com.syvero.presetting.util.EncryptUtil;
import com.syvero.tsetting.R;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ui.ToastUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CommonQuestionPresenter implements CommonQuestionContract.Presenter {

    private CommonQuestionContract.View mView;
    private CommonQuestionContract.Model mModel;
    private CompositeSubscription mSubscription;
    private TNPFAQOutput mPojo;
    private long faqId;
    private static final String TOKEN_UUID = "YOUR_TOKEN_UUID";

    public CommonQuestionPresenter(CommonQuestionContract.View view) {
        this.mView = view;
        mModel = new CommonQuestionModel();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void loadData(Intent intent) {
        // A missing intent or missing extras leave the screen empty and faqId at 0.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        mPojo = (TNPFAQOutput) intent.getExtras().getSerializable("bean");
        if (mPojo != null) {
            mView.showData(mPojo.getTitle(), mPojo.getContent());
            mView.showResolvedIcon(mPojo.getResolvedStatus());
            faqId = mPojo.getFaqId();
        }
    }

    @Override
    public void updateResolveStatus(final int status) {
        if (!NetworkUtils.isNetworkAvailable((Activity) mView)) {
            ToastUtil.showTextViewPrompt(R.string.setting_common_error);
            return;
        }
        SysFaq faq = new SysFaq();
        long currentTimeMillis = System.currentTimeMillis();
        // The token is the MD5 of the millisecond time joined as text with TOKEN_UUID, and the
        // same time value is sent alongside it.
        String token = EncryptUtil.getMD5(currentTimeMillis + TOKEN_UUID);
        faq.setCurrentTimeMillis(currentTimeMillis);
        faq.setToken(token);
        faq.setId(faqId);
        // Status 2 counts as a yes vote and any other status counts as a no; exactly one of the
        // two counts is set to 1.
        if (status == 2) {
            faq.setYesCount(1);
        } else {
            faq.setNoCount(1);
        }
        Subscription subscription = mModel.updateSysFaqYesNoCount(faq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        // The icon and the cached status change only after the request succeeds.
                        mView.showResolvedIcon(status);
                        mPojo.setResolvedStatus(status);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure shows a fixed prompt and leaves the icon as it was.
                        ToastUtil.showTextViewPrompt("更新失败");
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void onDestroyPresenter() {
        mView = null;
        mSubscription.unsubscribe();
        mSubscription = null;
    }
}
