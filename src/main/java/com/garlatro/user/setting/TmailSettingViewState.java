/*
 * Answers the get_temail_list action: for each local mailbox address it reads the private
 * "display_name" setting as the nickname and builds one entry per address, in the same order. The
 * list goes back in the request bundle under "s_temail_list" and is resolved on the
 * "get_temail_list" channel, which TmailSettingFragment reads.
 */
package com.garlatro.user.setting;

import com.garlatro.module.TmailInitManager;
import com.garlatro.service.message.UserTamil;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class TmailSettingViewState extends AbstractViewState {
    @Action("get_temail_list")
    public void getTemailList(LightBundle bundle , ActionPromise promise){
        TmailInitManager tmailInitManager = new TmailInitManager();
        List<String> temails = tmailInitManager.getTemails();
        List<UserTamil> list = new ArrayList<>();
        // A null address list rejects with code -1, so the fragment keeps its placeholder list; an
        // empty list still resolves, with an empty result.
        if (temails == null) {
            promise.reject(-1,"temail is null");
            return;
        }

        for (int i = 0; i < temails.size(); i++){
            String name = NativeApiServices.ContactServer.getPrivateSetting(temails.get(i), "display_name");
            UserTamil user_bean = new UserTamil();
            user_bean.setTmail(temails.get(i));
            user_bean.setNickname(name);
            list.add(user_bean);
        }
        bundle.putValue("s_temail_list", list);
        promise.resolve("get_temail_list", bundle);
    }

}
