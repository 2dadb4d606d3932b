/*
 * Sends add and edit address requests through one helper. Both post the address bean as JSON and
 * differ only in the path. The helper parses the response body again into a generic object, then
 * passes the result through ObservableFilter, which turns any code other than "0" into an error.
 */
package com.syvero.presetting.model;

import android.support.v4.util.Pair;

import com.syvero.network.ToonService;
import com.syvero.network.response.MetaBean;
import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.presetting.config.VariableConfigs;
import com.syvero.presetting.contract.AddOrEditAddressContract;
import com.syvero.tutils.JsonConversionUtil;

import rx.Observable;
import rx.functions.Func1;

public class AddOrEditAddressModel implements AddOrEditAddressContract.Model {
    @Override
    public Observable<Object> addAddress(UserAddressInput addressInfo) {
        return postRequest(addressInfo, true);
    }

    @Override
    public Observable<Object> editAddress(UserAddressInput addressInfo) {
        return postRequest(addressInfo, false);
    }

    /**
     * When isAdd is true it uses ADD_ADDRESS_PATH, and when false EDIT_ADDRESS_PATH; the domain is
     * the same for both.
     */
    private Observable<Object> postRequest(UserAddressInput userAddressInput, boolean isAdd) {
        return ToonService.getInstance().addPostJsonRequest(VariableConfigs.ADD_EDIT_ADDRESS_DOMAIN, isAdd ? VariableConfigs.ADD_ADDRESS_PATH : VariableConfigs.EDIT_ADDRESS_PATH
                , userAddressInput).map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, Object>>() {
            @Override
            public Pair<MetaBean, Object> call(Pair<MetaBean, Object> pair) {
                // A null body stays null instead of being parsed. Otherwise the body's string form
                // is parsed back from JSON into an Object.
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
}
