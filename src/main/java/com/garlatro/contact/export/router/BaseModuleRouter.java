/*
 * Base for the cross-module routers, giving them debug logging of a failed route path and a helper
 * that turns a null Observable into a usable one.
 */
package com.garlatro.contact.export.router;

import com.syvero.toongine.utils.log.LogUtils;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseModuleRouter {

    protected void printLog(String tag, String scheme, String host, String method) {
        String currentPageInfo = scheme + "://" + host + method;
        LogUtils.d(tag, "跨模块调用error，路径为：" + currentPageInfo);
    }

    protected void printLog(String scheme, String host, String method) {
        printLog("AndroidRouter", scheme, host, method);
    }

    protected void printErrorLog(String argument, String scheme, String host, String method, Exception e) {
        String currentPageInfo = scheme + host + method;
        LogUtils.d("contact", argument + " 跨模块调用error，路径为：" + currentPageInfo + "\n" + e.getMessage());
    }

    /**
     * A null observable is replaced by one that emits a single null item to each subscriber, so
     * callers can subscribe without a null check.
     */
    protected <T> Observable<T> filterNull(Observable<T> observable) {
        if (observable == null) {
            observable = Observable.create(new Observable.OnSubscribe<T>() {
                @Override
                public void call(Subscriber<? super T> subscriber) {
                    subscriber.onNext(null);
                }
            });
        }
        return observable;
    }
}
