/*
 * Presenter for the saved address list. It loads the addresses through the model, keeps them in
 * infoList and redraws the view after each load or delete. Loading and deleting run on an IO
 * thread and report back on the main thread. The add and edit screens are opened through
 * OpenSettingAssist with COMMON_REQUEST_CODE, with null passed for a new address. deleteAddress
 * depends on getListCommonInfo having filled infoList first, because it removes the deleted item
 * from that list locally instead of reloading.
 */
package com.syvero.presetting.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.syvero.network.exception.RxError;
import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.presetting.bean.UserAddressOutput;
import com.syvero.presetting.config.CommonConfigs;
import com.syvero.presetting.contract.AddressManagerContract;
import com.syvero.presetting.model.AddressManagerModel;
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

public class AddressManagerPresenter implements AddressManagerContract.Presenter {

    private AddressManagerContract.View mView;
    private AddressManagerContract.Model mModel;
    private CompositeSubscription mSubscription;
    /**
     * Copy of the last loaded list; the view is given this same list object, and deletes change it
     * in place.
     */
    private List<UserAddressInput> infoList;

    public AddressManagerPresenter(AddressManagerContract.View view){
        this.mView = view;
        mModel = new AddressManagerModel();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void getListCommonInfo() {
        // The dialog is closed in onNext, or in onError when the failure is an RxError.
        mView.showLoadingDialog(true);
        Subscription subscription = mModel.getListCommonAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserAddressOutput>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof RxError) {
                            RxError error = (RxError) e;
                            if (mView != null) {
                                mView.dismissLoadingDialog();
                                ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(error.errorCode).userMessage);
                                // For error code "-1" the view is also given null in place of a
                                // list, besides the message.
                                if (TextUtils.equals(error.errorCode, "-1")) {
                                    mView.showCommonInformation(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(UserAddressOutput output) {
                        if (mView != null) {
                            // A null response, a null list and an empty list all become a new
                            // empty ArrayList, so after a successful load infoList is never null.
                            if (output == null || output.getAddrInfos() == null || output.getAddrInfos().isEmpty()) {
                                infoList = new ArrayList<>();
                            } else {
                                infoList = output.getAddrInfos();
                            }
                            mView.showCommonInformation(infoList);
                            mView.dismissLoadingDialog();
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void openEditInformation(UserAddressInput info) {
        // The view's context must be an Activity; the edit screen's result returns to it under
        // COMMON_REQUEST_CODE.
        new OpenSettingAssist().openAddOrEditAddress((Activity) mView.getContext(), info, CommonConfigs.COMMON_REQUEST_CODE);
    }

    @Override
    public void deleteAddress(final UserAddressInput info) {
        mView.showLoadingDialog(true);
        Subscription subscription = mModel.deleteAddrInfo(info)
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
                            if (mView != null) {
                                mView.dismissLoadingDialog();
                                ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(error.errorCode).userMessage);
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (mView != null) {
                            // List.remove matches by equals, so the deleted entry is removed only
                            // if it equals an item of infoList; otherwise the list is redrawn
                            // unchanged.
                            infoList.remove(info);
                            mView.showCommonInformation(infoList);
                            mView.dismissLoadingDialog();
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void openAddInformation() {
        // No item is passed, so the address screen receives a null "data" extra.
        new OpenSettingAssist().openAddOrEditAddress((Activity) mView.getContext(), null, CommonConfigs.COMMON_REQUEST_CODE);
    }

    @Override
    public void onDestroyPresenter() {
        if (infoList != null) {
            infoList = null;
        }

        // Cancelling subscriptions stops a pending load or delete from touching infoList or the
        // view after destroy.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }

        if (mView != null) {
            mView = null;
        }
    }
}
