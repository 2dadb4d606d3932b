/*
 * Serves the nickname actions dispatched by the reset-name fragment: it reads or writes the
 * "display_name" private setting through NativeApiServices.ContactServer and resolves the bundle
 * under the same action name, so the fragment's matching @ActionResolve method receives it.
 */
package com.garlatro.user.tmailsetting.resetname;

import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

/**
 * update tmail nick name state
 *
 */
public class ChatTmailResetNameViewState extends AbstractViewState {

    public static final String SHOW_NAME_KEY = "display_name";

    @Action("get_nick_name")
    public void getNickName(LightBundle bundle, ActionPromise promise){
        //get nick name from contact
        String myTmail = (String) bundle.getValue("a_temail");
        String nickName = NativeApiServices.ContactServer.getPrivateSetting(myTmail, SHOW_NAME_KEY);
        // With no stored display name, the tmail suffix from ChatUtils stands in as the nickname
        // shown for editing.
        nickName = TextUtils.isEmpty(nickName) ? ChatUtils.getTmailSuffix(myTmail) : nickName;
        bundle.putValue("a_nick_name", nickName);
        promise.resolve("get_nick_name", bundle);
    }

    @Action("update_nick_name")
    public void updateNickName(LightBundle bundle, ActionPromise promise){
        //update nick name to contact
        String myTmail = (String) bundle.getValue("a_temail");
        String nickName = (String) bundle.getValue("a_nick_name");
        NativeApiServices.ContactServer.uploadPrivateSetting(myTmail, SHOW_NAME_KEY, nickName);
        // The bundle goes back as received, so the fragment reads the nickname it sent.
        promise.resolve("update_nick_name", bundle);
    }

}
