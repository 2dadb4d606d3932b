/*
 * Provides the address list query and address deletion as Observables. Deletion posts the address
 * bean as JSON, and the list call issues a GET with no argument. Both parse the raw response body
 * again from its string form. Both then hand the code and body to ObservableFilter, so subscribers
 * get either the body or an RxError.
 */
package com.syvero.presetting.model;

import android.support.v4.util.Pair;

import com.syvero.network.ToonService;
import com.syvero.network.response.MetaBean;
import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.presetting.bean.UserAddressOutput;
import com.syvero.presetting.config.VariableConfigs;
import com.syvero.presetting.contract.AddressManagerContract;
import com.syvero.tutils.JsonConversionUtil;

import rx.Observable;
import rx.functions.Func1;

public class AddressManagerModel implements AddressManagerContract.Model {
    @Override
    public Observable<Object> deleteAddrInfo(UserAddressInput addressInput) {

        // The delete response carries no typed body, so it is parsed only as a generic Object.
        return ToonService.getInstance().addPostJsonRequest(VariableConfigs.ADDRESS_MANAGER_DOMAIN, VariableConfigs.DELETE_ADDRESS_PATH, addressInput)
                .map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, Object>>() {
                    @Override
                    public Pair<MetaBean, Object> call(Pair<MetaBean, Object> pair) {
                        Object body = pair.second == null ? null : JsonConversionUtil.fromJson(pair.second.toString(), Object.class);
                        return new Pair<MetaBean, Object>(pair.first, body);
                    }
                }).flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Pair<MetaBean, Object> pair) {
                        return ObservableFilter.filter(pair);
                    }
                });
    }

    @Override
    public Observable<UserAddressOutput> getListCommonAddress() {
        // Passing null sends the list query with no request argument.
        return ToonService.getInstance().addGetStringRequest(VariableConfigs.ADDRESS_MANAGER_DOMAIN, VariableConfigs.QUERY_ADDRESS_PATH, null)
                .map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, UserAddressOutput>>() {
                    @Override
                    public Pair<MetaBean, UserAddressOutput> call(Pair<MetaBean, Object> pair) {
                        // A null body yields a null UserAddressOutput. ObservableFilter still
                        // emits it when the code is "0", so subscribers have to handle null.
                        UserAddressOutput body = pair.second == null ? null : JsonConversionUtil.fromJson(pair.second.toString(), UserAddressOutput.class);
                        return new Pair<MetaBean, UserAddressOutput>(pair.first, body);
                    }
                }).flatMap(new Func1<Pair<MetaBean, UserAddressOutput>, Observable<UserAddressOutput>>() {
                    @Override
                    public Observable<UserAddressOutput> call(Pair<MetaBean, UserAddressOutput> pair) {
                        // Emits a single item on success, or an error carrying the server code and
                        // message.
                        return ObservableFilter.filter(pair);
                    }
                });
    }
}
