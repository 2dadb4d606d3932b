/*
 * Calls ContactServer to invite an outside user with the three values packed by the action. A
 * six-character reply is treated as the invite code and returned in the same bundle. Any other
 * reply becomes a rejection with a numeric code and a message.
 */
package com.garlatro.chat.invitingcustomer;

import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

public class InvitingCustomerFragmentState extends AbstractViewState {

    @Action(InvitingCustomerFragmentAction.ACTION_INVITING_CUSTOMER)
    public void invitingCustomer(LightBundle input, ActionPromise output) {
        String myTmail = (String) input.getValue(InvitingCustomerFragmentAction.Keys.A_USER_MY_TEMAIL);
        String userName = (String) input.getValue(InvitingCustomerFragmentAction.Keys.A_USER_NAME);
        String tmail = (String) input.getValue(InvitingCustomerFragmentAction.Keys.A_USER_TEMAIL);
        String code = NativeApiServices.ContactServer.inviteOutUser(myTmail, tmail, userName);
        // Success depends only on the reply being exactly 6 characters long, such as "123456". Its
        // content is not checked.
        if (code != null && code.length() == 6) {
            input.putValue(InvitingCustomerFragmentAction.Keys.S_USER_INVITING_CODE, code);
            output.resolve(input);
        } else {
            // Three known codes get fixed messages. Any other non-null reply is parsed as the
            // error code, so it has to be a decimal number that fits in an int. A null reply
            // rejects with -1.
            if ("1000061".equalsIgnoreCase(code)) {
                output.reject(1000061, " 您的秘邮没有此权限");
            } else if ("1000071".equalsIgnoreCase(code)) {
                output.reject(1000071, " 该秘邮账号已占用");
            } else if ("1000024".equalsIgnoreCase(code)) {
                output.reject(1000024, " 参数错误");
            } else if (code != null) {
                output.reject(Integer.parseInt(code), "邀请失败:"+code);
            } else {
                output.reject(-1, "邀请失败");
            }
        }
    }
}
