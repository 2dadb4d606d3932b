/*
 * Posts the feedback bean as JSON and yields either the response body or an RxError.
 */
package com.syvero.presetting.model;

import android.support.v4.util.Pair;

import com.syvero.network.ToonService;
import com.syvero.network.response.MetaBean;
import com.syvero.presetting.bean.TNPUserFeedBackInput;
import com.syvero.presetting.config.VariableConfigs;
import com.syvero.presetting.contract.PersonalFeedBackContract;

import rx.Observable;
import rx.functions.Func1;

public class PersonalFeedBackModel implements PersonalFeedBackContract.Model {
    @Override
    public Observable<Object> submitSuggestion(TNPUserFeedBackInput userFeedBackInput) {
        // Unlike the other models, the raw body goes to ObservableFilter without being parsed
        // again from its string form, so subscribers receive the object exactly as the network
        // layer produced it.
        return ToonService.getInstance().addPostJsonRequest(VariableConfigs.PERSONAL_FEED_BACK_DOMAIN, VariableConfigs.PERSONAL_FEED_BACK_PATH, userFeedBackInput).flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
            @Override
            public Observable<Object> call(Pair<MetaBean, Object> pair) {
                return ObservableFilter.filter(pair);
            }
        });
    }
}
