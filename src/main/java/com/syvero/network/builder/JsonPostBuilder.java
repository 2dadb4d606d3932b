/*
 * POST builder that hands responses to a JsonResponseCallBack wrapping the caller's callback,
 * while PostBuilder does all of the request building.
 */
package com.syvero.network.builder;

import com.syvero.network.CoreService;
import com.syvero.network.callback.TSettingServiceCallback;
import com.syvero.network.response.IResponseCallback;
import com.syvero.network.response.JsonResponseCallBack;

public class JsonPostBuilder extends PostBuilder {
    public JsonPostBuilder(CoreService client) {
        super(client);
    }

    @Override
    IResponseCallback getResponseCallBack(TSettingServiceCallback callback) {
        return new JsonResponseCallBack(callback);
    }
}
