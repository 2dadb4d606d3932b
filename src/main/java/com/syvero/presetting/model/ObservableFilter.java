/*
 * Converts a pair of response code and body into an Observable. The body is emitted when the code
 * is "0"; otherwise an RxError is raised.
 */
package com.syvero.presetting.model;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.syvero.network.exception.RxError;
import com.syvero.network.response.MetaBean;

import rx.Observable;

/**
 * 过滤Observable
 */
class ObservableFilter {

    static <T> Observable<T> filter(Pair<MetaBean, T> pair) {
        // A missing MetaBean becomes an error with code -1.
        if (pair.first == null) {
            return Observable.error(RxError.create(-1, "-1"));
        }
        if (TextUtils.equals(pair.first.getCode(), "0")) {
            return Observable.just(pair.second);
        }
        return Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
    }
}
