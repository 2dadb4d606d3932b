/*
 * Presenter for the help and feedback screen: loadData fetches the FAQ list through the model on
 * an IO thread and hands it to the view on the main thread. Fetch errors go to an empty action, so
 * in that case the view gets nothing. onDestroyPresenter cancels the request and drops the view,
 * and dealBackData takes no action on activity results.
 */
package com.syvero.presetting.presenter;

import android.content.Intent;

import com.syvero.presetting.bean.TNPFAQOutput;
import com.syvero.presetting.contract.HelpAndFeedBackContract;
import com.syvero.presetting.model.HelpAndFeedBackModel;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HelpAndFeedBackPresent implements HelpAndFeedBackContract.Presenter {

    private HelpAndFeedBackContract.View mView;
    private HelpAndFeedBackContract.Model mModel;
    private CompositeSubscription mSubscription;

    public HelpAndFeedBackPresent(HelpAndFeedBackContract.View view){
        this.mView = view;
        mModel = new HelpAndFeedBackModel();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void loadData() {
        Subscription subscription = mModel.getFAQConfig()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<List<TNPFAQOutput>>() {
              @Override
              public void call(List<TNPFAQOutput> list) {
                  // The list is handed to the view just as the model returned it.
                  mView.showData(list);
              }
          }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {

              }
          });
        mSubscription.add(subscription);
    }

    @Override
    public void onDestroyPresenter() {
        // Unsubscribing before clearing mView keeps a pending fetch from calling showData after
        // the view is dropped.
        mSubscription.unsubscribe();
        mSubscription = null;
        mView = null;
    }

    @Override
    public void dealBackData(int requestCode, int resultCode, Intent data) {

    }
}
