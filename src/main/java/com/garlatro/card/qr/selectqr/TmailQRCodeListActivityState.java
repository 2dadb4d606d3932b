/*
 * Handles the QR list screen's load action by reading the string list from TmailInitManager and
 * returning it through the promise.
 */
package com.garlatro.card.qr.selectqr;

import com.garlatro.module.TmailInitManager;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class TmailQRCodeListActivityState extends AbstractViewState {

    private final String TAG = getClass().getSimpleName();

    @Action(TmailQRCodeListActivityAction.LOAD_DATA_ACTION)
    public void loadData(final LightBundle bundle, final ActionPromise promise) {
        TmailInitManager tmailInitManager=new TmailInitManager();
        List<String> list = tmailInitManager.getTemails();
        if (null != list) {
            bundle.putValue(TmailQRCodeListActivityAction.Keys.LIST, list);
            promise.resolve(TmailQRCodeListActivityAction.LOAD_DATA_ACTION, bundle);

        }else {
            promise.reject(TmailQRCodeListActivityAction.LOAD_DATA_ACTION,-1,"获取tmail失败");
        }
    }
}
