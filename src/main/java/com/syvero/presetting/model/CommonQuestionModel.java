/*
 * Posts the FAQ bean to the resolved-count endpoint and turns the response into a single Object or
 * an error.
 */
package com.syvero.presetting.model;

import android.support.v4.util.Pair;

import com.syvero.network.ToonService;
import com.syvero.network.response.MetaBean;
import com.syvero.presetting.bean.SysFaq;
import com.syvero.presetting.config.VariableConfigs;
import com.syvero.presetting.contract.CommonQuestionContract;
import com.syvero.tutils.JsonConversionUtil;

import rx.Observable;
import rx.functions.Func1;

public class CommonQuestionModel implements CommonQuestionContract.Model {

    @Override
    public Observable<Object> updateSysFaqYesNoCount(SysFaq sysFaq) {
        // The SysFaq filled in by the caller is sent as the JSON body as it stands.
        return ToonService.getInstance().addPostJsonRequest(VariableConfigs.COMMON_QUESTION_DOMAIN, VariableConfigs.COMMON_QUESTION_PATH, sysFaq)
                .map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, Object>>() {
                    @Override
                    public Pair<MetaBean, Object> call(Pair<MetaBean, Object> pair) {
                        // A null body passes through as null. Otherwise the body's string form is
                        // parsed from JSON into a generic Object.
                        Object body = pair.second == null ? null : JsonConversionUtil.fromJson(pair.second.toString(), Object.class);
                        return new Pair<MetaBean, Object>(pair.first, body);
                    }
                }).flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Pair<MetaBean, Object> pair) {
                        // A code other than "0" becomes an RxError that carries the server code
                        // and message.
                        return ObservableFilter.filter(pair);
                    }
                });
    }

}
