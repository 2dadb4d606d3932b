/*
 * Presenter for the add-or-edit address screen. It checks the entered name, copies the location
 * picked on the map into the request, and sends the request through the model on an IO thread; on
 * success it closes the activity with RESULT_OK. The location comes from enterLocationMapActivity,
 * whose result arrives through onActivityResult and is kept in bean. addAddress refuses to run
 * without that location, while editAddress keeps the input's own location when none was picked.
 * Subscriptions are collected so that onDestroyPresenter can cancel them and drop the view.
 */
package com.syvero.presetting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.network.exception.RxError;
import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.presetting.config.CommonConfigs;
import com.syvero.presetting.contract.AddOrEditAddressContract;
import com.syvero.presetting.model.AddOrEditAddressModel;
import com.syvero.presetting.util.ErrorCodeUtil;
import com.syvero.tmstore.bean.TNPUserCommonPosition;
import com.syvero.tsetting.R;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddOrEditAddressPresenter implements AddOrEditAddressContract.Presenter {

    private AddOrEditAddressContract.View mView;
    private AddOrEditAddressContract.Model mModel;
    private CompositeSubscription mSubscription;
    /**
     * Last location returned by the map screen; it stays null until onActivityResult receives one
     * and is cleared again on destroy.
     */
    private TNPUserCommonPosition bean;

    public AddOrEditAddressPresenter(AddOrEditAddressContract.View view) {
        this.mView = view;
        mModel = new AddOrEditAddressModel();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void addAddress(final Activity activity, String name) {
        // After onDestroyPresenter the view is null, so a late call does nothing.
        if (mView == null) {
            return;
        }

        // A new address needs both a name and a picked location; if either is missing, the
        // empty-input prompt is shown and nothing is sent.
        if (TextUtils.isEmpty(name) || bean == null) {
            ToastUtil.showTextViewPrompt(mView.getContext().getResources().getString(R.string.input_content_empty));
            return;
        }

        mView.showLoadingDialog(true);
        // The save button stays disabled while the request runs so repeated taps cannot send the
        // add twice; onError enables it again.
        mView.setRightBtnIsClick(false);

        UserAddressInput input = new UserAddressInput();
        input.setName(name);
        if(bean != null) {
            input.setAddress(bean.getAddress());
            // The picked address text fills both the address and the location detail fields.
            input.setLocationDetail(bean.getAddress());
            input.setLocationCoordinate(bean.getLocationCoordinate());
            input.setAdcodes(bean.getAdcodes());
        }

        // Network work runs on the IO scheduler and results arrive on the main thread, where the
        // view may be touched.
        Subscription subscription = mModel.addAddress(input)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Object>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                  // Only an RxError updates the view, with the message looked up by its error
                  // code.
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
                      // RESULT_OK tells the screen that opened this one with
                      // startActivityForResult that the save succeeded.
                      activity.setResult(Activity.RESULT_OK);
                      activity.finish();
                  }
              }
          });
        // Kept so onDestroyPresenter can unsubscribe if the screen closes while the request is
        // still running.
        mSubscription.add(subscription);
    }

    @Override
    public void editAddress(final Activity activity, UserAddressInput input, String name) {
        if (mView == null) {
            return;
        }

        // When editing, only the name is required; picking a new location is optional.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showTextViewPrompt(mView.getContext().getResources().getString(R.string.input_content_empty));
            return;
        }

        mView.showLoadingDialog(true);
        // The passed input is changed in place, so any field not set here keeps the value it
        // arrived with.
        input.setName(name);
        if(bean != null) {
            input.setAddress(bean.getAddress());
            input.setLocationDetail(bean.getAddress());
            input.setLocationCoordinate(bean.getLocationCoordinate());
            input.setAdcodes(bean.getAdcodes());
        }

        Subscription subscription = mModel.editAddress(input)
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
                      mView.dismissLoadingDialog();
                      activity.setResult(Activity.RESULT_OK);
                      activity.finish();
                  }
              }
          });
        mSubscription.add(subscription);
    }

    @Override
    public void enterLocationMapActivity() {
        final Map<String, Object> params = new HashMap<>();
        params.put("activity", mView.getContext());
        // The map provider is opened through the router with enterType 3 and COMMON_REQUEST_CODE;
        // the chosen location comes back to onActivityResult under that code.
        params.put("enterType", 3);
        params.put("requestCode", CommonConfigs.COMMON_REQUEST_CODE);
        AndroidRouter.open("toon", "mapProvider", "/openLocationMap", params).call();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results without data, are ignored and leave bean as
        // it was.
        if (requestCode == CommonConfigs.COMMON_REQUEST_CODE && data != null) {
            bean = (TNPUserCommonPosition) data.getSerializableExtra("commonLocation");
            if (bean != null) {
                mView.updatePositionContent(bean.getAddress());
            }
        }
    }

    @Override
    public void onDestroyPresenter() {
        if (bean != null) {
            bean = null;
        }

        if (mView != null) {
            mView = null;
        }

        if (mSubscription != null) {
            // Unsubscribing stops callbacks still in flight, so none of them reaches the view that
            // is being dropped.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
