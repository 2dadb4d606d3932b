/*
 * Binds the device's push id to each account address from TmailInitManager once push registration
 * succeeds. onRegisterResult stores the id in the static mPushId and calls bindPush for every
 * address. bindPush can also be called on its own later, but it does nothing until mPushId is set.
 * Each bind is a one-item RxJava chain: the login check and the bind call run on the computation
 * scheduler, and only the logging of the outcome runs on the main thread.
 */
package com.garlatro.module.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.push.PushCallback;
import com.syvero.tdns.utils.MetaUtils;
import com.syvero.toongine.utils.log.LogUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TemailPushCallback implements PushCallback {
    private static final String TAG = TemailPushCallback.class.getSimpleName();

    public static String mPushId;

    @Override
    public void onRegisterResult(Context context, String pushId) {
        // An empty id returns before the assignment, so any id stored earlier stays in use.
        if (TextUtils.isEmpty(pushId)) {
            LogUtils.d(TAG, "bind push failed, pushId is empty");
            return;
        }
        // The field is static, so later bindPush calls from anywhere see this id.
        this.mPushId = pushId;
        List<String> temailList = (List) new TmailInitManager().getTemails();
        if ((temailList != null) && !temailList.isEmpty()) {
            for (String temail : temailList) {
                bindPush(temail);
            }
        }
    }
    public static void bindPush(String temail) {
        if (TextUtils.isEmpty(temail)) {
            return;
        }
        // If bindPush is called before registration has delivered an id, the bind is skipped and
        // is not queued for later.
        if (TextUtils.isEmpty(mPushId)) {
            return;
        }
        String appType = MetaUtils.getStringMetaData(IMContextUtils.getAppContext(), "ms_app_type");
        // parseInt throws NumberFormatException when the meta-data value is null or not an
        // integer, and nothing here catches it.
        int appTypeInt = Integer.parseInt(appType);
        // app types above 1000 do not bind a push id
        if (appTypeInt > 1000) {
            return;
        }
        // just emits one address; when the filter rejects it, only onCompleted fires and
        // bindPushId is never called.
        Observable.just(temail).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String currentTemail) {
                boolean isLoggedIn = NativeApiServices.ChatServer.linkIsLoggedIn(currentTemail);
                if (!isLoggedIn) {
                    return false;
                }
                return true;
            }
        }).map(new Func1<String, CdtpError>() {
            @Override
            public CdtpError call(String currentTemail) {
                // mPushId is read when this map step runs on the computation thread, not when
                // bindPush was called.
                return NativeApiServices.ContactServer.bindPushId(currentTemail, mPushId);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CdtpError>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.d(TAG, "bind push onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e, "bind push error d");
                    }

                    @Override
                    public void onNext(CdtpError cdtpError) {
                        // A null result counts as a failure, the same as any code other than
                        // ERROR_NO_ERROR.
                        if (cdtpError != null && cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                            LogUtils.d(TAG, "bind push success");
                        } else {
                            LogUtils.d(TAG, "bind push failed");
                        }
                    }
                });
    }

    @Override
    public void onUnRegisterResult(Context context, int i) {

    }
}
