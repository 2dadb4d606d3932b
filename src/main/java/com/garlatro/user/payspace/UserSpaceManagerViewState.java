/*
 * Handles the storage fetch action. It reads the address from the bundle and asks the contact
 * service for that mailbox's space. It stores the result, which may be null, in the same bundle
 * under the bean key. It then resolves with the action name so the bound fragment's resolve
 * handles it.
 */
package com.garlatro.user.payspace;

import com.garlatro.bean.UserSpaceBean;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

public class UserSpaceManagerViewState extends AbstractViewState {

    @Action(UserSpaceManagerAction.ACTION_GET_USER_SPACE_DATA)
    public void obtainUserSpaceData(LightBundle params, ActionPromise promise) {
        String myTemail = (String) params.getValue("myTmail");
        // The service is given the address joined to itself with a colon; for example "a" becomes
        // "a:a".
        UserSpaceBean userSpaceBean = NativeApiServices.ContactServer.getTemailUserSpace(myTemail + ":" + myTemail, 1);
        params.putValue(UserSpaceManagerAction.KEY_USER_SPACE_BEAN, userSpaceBean);
        promise.resolve(UserSpaceManagerAction.ACTION_GET_USER_SPACE_DATA, params);
    }
}
