/*
 * Loads the user's list of common information from the model on an IO thread and hands it to the
 * view on the main thread, keeping the last loaded list in infoList. A successful delete removes
 * the entry from that cached list and redisplays it without fetching again, so getListCommonInfo
 * is expected to have filled infoList first. Adding and editing open another screen through
 * OpenSettingAssist with the shared request code. Every request subscription goes into one
 * CompositeSubscription, which onDestroyPresenter unsubscribes before dropping the view; the
 * callbacks check mView for null for that reason.
 */
package com.syvero.presetting.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.syvero.network.exception.RxError;
import com.syvero.presetting.bean.UserInformationInput;
import com.syvero.presetting.bean.UserInformationOutput;
import com.syvero.presetting.config.CommonConfigs;
import com.syvero.presetting.contract.InformationManagerContract;
import com.syvero.presetting.model.InformationManagerModel;
import com.syvero.presetting.mutual.OpenSettingAssist;
import com.syvero.presetting.util.ErrorCodeUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InformationManagerPresenter implements InformationManagerContract.Presenter {

    /**
     * Always an InformationManagerModel, created in the constructor; the view is the only
     * collaborator passed in.
     */
    private InformationManagerContract.Model mModel;
    private InformationManagerContract.View mView;
    private CompositeSubscription mSubscription;
    /**
     * Cached copy of the list last shown by the view; deleteCommonInfo edits it in place, and it
     * is null until the first load succeeds.
     */
    private List<UserInformationInput> infoList;

    public InformationManagerPresenter(InformationManagerContract.View mView) {
        this.mView = mView;
        this.mModel = new InformationManagerModel();
        this.mSubscription = new CompositeSubscription();
    }

    @Override
    public void getListCommonInfo() {
        mView.showLoadingDialog(true);
        UserInformationInput input = new UserInformationInput();
        input.setToonType("");
        // Subscribing on Schedulers.io() and observing on the main thread lets the callbacks touch
        // the view and show toasts directly.
        Subscription subscription = mModel.getListCommonInfo(input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInformationOutput>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof RxError) {
                            RxError error = (RxError) e;
                                // The view may already have been cleared by onDestroyPresenter
                                // when a late error arrives, so nothing is shown in that case.
                                if(mView != null){
                                    mView.dismissLoadingDialog();
                                    ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(error.errorCode).userMessage);
                                    // Only for the error code "-1" is the view also told to render
                                    // a null list, in addition to the toast.
                                    if(TextUtils.equals(error.errorCode,"-1")){
                                        mView.showCommonInformation(null);
                                    }
                                }
                        }
                    }

                    @Override
                    public void onNext(UserInformationOutput output) {
                        if (mView != null) {
                            // A null output, null data or an empty list all become a new empty
                            // list, so on success the view never receives null and a later delete
                            // has a list to remove from.
                            if (null == output || null == output.getData() || output.getData().isEmpty()) {
                                infoList = new ArrayList<>();
                            } else {
                                infoList = output.getData();
                            }
                            mView.showCommonInformation(infoList);
                            mView.dismissLoadingDialog();
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void openEditInformation(UserInformationInput userInformationInput) {
        // mView.getContext() must be an Activity, or this cast throws ClassCastException.
        new OpenSettingAssist()
                .openAddOrEditInformation((Activity) mView.getContext(),userInformationInput,CommonConfigs.COMMON_REQUEST_CODE);
    }

    @Override
    public void deleteCommonInfo(final UserInformationInput userInformationInput) {
        mView.showLoadingDialog(true);
        // The caller's object is changed before it is sent; the same instance is later removed
        // from infoList.
        userInformationInput.setToonType("");
        Subscription subscription = mModel.deleteCommonInfo(userInformationInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof RxError) {
                            RxError error = (RxError) e;
                            if(mView != null){
                                mView.dismissLoadingDialog();
                                ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(error.errorCode).userMessage);
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (mView != null) {
                            // List.remove(Object) matches by equals, so the removed entry is
                            // whichever cached element equals the passed object; if none does, the
                            // list is redisplayed unchanged.
                            infoList.remove(userInformationInput);
                            mView.showCommonInformation(infoList);
                            mView.dismissLoadingDialog();
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void openAddInformation() {
        new OpenSettingAssist()
                .openAddOrEditInformation((Activity) mView.getContext(),null,CommonConfigs.COMMON_REQUEST_CODE);
    }

    @Override
    public void onDestroyPresenter() {
        if (infoList != null) {
            infoList = null;
        }
        // Unsubscribing stops pending callbacks; after this mSubscription is null, so no request
        // method may be called once the presenter is destroyed.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        if (null != mView) {
            mView = null;
        }
    }
}
