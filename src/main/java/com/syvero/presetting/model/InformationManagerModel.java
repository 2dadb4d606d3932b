/*
 * Provides the profile-entry list query and entry deletion. Deletion posts the entry bean as JSON
 * and parses the body inside one flatMap. The list call sends the bean with a GET and parses the
 * body into UserInformationOutput in a separate map. Both end in ObservableFilter, which emits the
 * body only when the server code is "0".
 */
package com.syvero.presetting.model;

import android.support.v4.util.Pair;

import com.syvero.network.ToonService;
import com.syvero.network.response.MetaBean;
import com.syvero.presetting.bean.UserInformationInput;
import com.syvero.presetting.bean.UserInformationOutput;
import com.syvero.presetting.config.VariableConfigs;
import com.syvero.presetting.contract.InformationManagerContract;
import com.syvero.tutils.JsonConversionUtil;

import rx.Observable;
import rx.functions.Func1;

public class InformationManagerModel implements InformationManagerContract.Model {
    @Override
    public Observable<Object>  deleteCommonInfo(UserInformationInput userInformationInput) {
       // Parsing inside flatMap gives the same result as the map-then-flatMap chain used
       // elsewhere: a null body stays null and is passed with the code to ObservableFilter.
       return ToonService.getInstance().addPostJsonRequest(VariableConfigs.INFORMATION_MANAGER_DOMAIN, VariableConfigs.DELETE_INFORMATION_PATH, userInformationInput)
        .flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
            @Override
            public Observable<Object> call(Pair<MetaBean, Object> pair) {
                Object body = pair.second == null ? null : JsonConversionUtil.fromJson(pair.second.toString(), Object.class);
                return ObservableFilter.filter(new Pair<MetaBean, Object>(pair.first, body));
            }
        });
    }

    @Override
    public Observable<UserInformationOutput> getListCommonInfo(UserInformationInput userInformationInput) {
        // The input bean is handed to addGetStringRequest as the request argument.
        return ToonService.getInstance().addGetStringRequest(VariableConfigs.INFORMATION_MANAGER_DOMAIN, VariableConfigs.QUERY_INFORMATION_PATH, userInformationInput)
                .map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, UserInformationOutput>>() {
                    @Override
                    public Pair<MetaBean, UserInformationOutput> call(Pair<MetaBean, Object> pair) {
                        // A null body gives null here. Otherwise the parsed object exposes its
                        // entries through getData.
                        UserInformationOutput body = pair.second == null ? null : JsonConversionUtil.fromJson(pair.second.toString(), UserInformationOutput.class);
                        return new Pair<MetaBean, UserInformationOutput>(pair.first, body);
                    }
                }).flatMap(new Func1<Pair<MetaBean, UserInformationOutput>, Observable<UserInformationOutput>>() {
                    @Override
                    public Observable<UserInformationOutput> call(Pair<MetaBean, UserInformationOutput> pair) {
                        return ObservableFilter.filter(pair);
                    }
                });
    }
}
