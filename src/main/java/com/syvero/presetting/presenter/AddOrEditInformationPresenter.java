/*
 * Presenter for the add-or-edit saved information screen. addCommonInformation checks that the
 * title and content are filled, then sends either an edit or an add through the model depending on
 * the id. Both requests disable the save button, show a loading dialog, run on an IO thread and
 * report back on the main thread. On success the hosting activity closes with RESULT_OK; on an
 * RxError a message is shown and the button is enabled again. onDestroyPresenter cancels pending
 * requests and drops the model and the view.
 */
package com.syvero.presetting.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.syvero.network.exception.RxError;
import com.syvero.presetting.bean.UserInformationInput;
import com.syvero.presetting.contract.AddOrEditInformationContract;
import com.syvero.presetting.model.AddOrEditInformationModel;
import com.syvero.presetting.util.ErrorCodeUtil;
import com.syvero.tsetting.R;
import com.syvero.tutils.ui.ToastUtil;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddOrEditInformationPresenter implements AddOrEditInformationContract.Presenter {
    private AddOrEditInformationContract.View mView;
    private AddOrEditInformationContract.Model mModel;
    private CompositeSubscription mSubscription;


    public AddOrEditInformationPresenter(AddOrEditInformationContract.View view) {
        this.mView = view;
        mModel = new AddOrEditInformationModel();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void addCommonInformation(String title, String content, int id) {
        // TextUtils.isEmpty treats null and an empty string the same way, so a blank field of
        // either kind stops here with a prompt.
        if (TextUtils.isEmpty(title) ||
                TextUtils.isEmpty(content)) {
            ToastUtil.showTextViewPrompt(mView.getContext().getResources().getString(R.string.input_content_empty));
            return;
        }
        // A positive id marks an existing entry to update; zero or a negative id takes the add
        // path.
        if (id > 0) {
            updateInformation(title, content, id);
        } else {
            addInformation(title, content);
        }
    }

    private void updateInformation(String title, String content, int id) {
        // The button is disabled before the request starts so the same entry cannot be sent twice.
        mView.setRightBtnIsClick(false);
        mView.showLoadingDialog(true);
        UserInformationInput input = new UserInformationInput();
        // The id tells the model which existing entry to change.
        input.setCommonId(id);
        input.setCommonTitle(title);
        input.setCommonContent(content);

        Subscription subscription = mModel.editCommonInformation(input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only RxError failures update the view: the dialog closes, the button is
                        // enabled again and the message for the error code is shown.
                        if (e instanceof RxError) {
                            RxError error = (RxError) e;
                            if (mView != null) {
                                mView.dismissLoadingDialog();
                                mView.setRightBtnIsClick(true);
                                ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(error.errorCode).userMessage);
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            // The view's context is cast to Activity, so the view must be hosted
                            // by an Activity for the result to be set and the screen closed.
                            mView.setRightBtnIsClick(true);
                            ((Activity) mView.getContext()).setResult(Activity.RESULT_OK);
                            ((Activity) mView.getContext()).finish();
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    private void addInformation(String title, String content) {
        mView.setRightBtnIsClick(false);
        mView.showLoadingDialog(true);
        UserInformationInput input = new UserInformationInput();
        input.setCommonTitle(title);
        input.setCommonContent(content);
        input.setToonType("");

        Subscription subscription = mModel.addCommonInformation(input)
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
                                mView.setRightBtnIsClick(true);
                                ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(error.errorCode).userMessage);
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            mView.setRightBtnIsClick(true);
                            ((Activity) mView.getContext()).setResult(Activity.RESULT_OK);
                            ((Activity) mView.getContext()).finish();
                        }
                    }
                });
        // Kept so onDestroyPresenter can cancel the add if the screen closes first.
        mSubscription.add(subscription);
    }

    @Override
    public void onDestroyPresenter() {
        // Dropping the model and subscriptions here means the presenter cannot send requests after
        // destroy; callbacks already queued still check mView for null.
        if (mModel != null) {
            mModel = null;
        }

        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }

        if (mView != null) {
            mView = null;
        }
    }
}
