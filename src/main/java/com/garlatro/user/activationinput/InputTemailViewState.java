/*
 * Handles the screen's actions for the dispatcher. Each @Action method receives the action's
 * bundle and answers through the promise, either resolving with data or rejecting with a code and
 * message. Domains and activation status come from NativeApiServices.ContactServer; the login
 * handler only checks the numeric code put in by the action factory.
 */
package com.garlatro.user.activationinput;

import android.text.TextUtils;

import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class InputTemailViewState extends AbstractViewState {
    @Action(InputTemailAction.ACTION_GET_DOMAIN)
    public void getDomainList(LightBundle data, final ActionPromise promise) {
        // A null bundle is replaced so the result can still be stored and resolved.
        if (data == null) data = new LightBundle();
        List<CdtpDomain> loactlDomainList = NativeApiServices.ContactServer.jGetDomainList();
        List<CdtpDomain> cloudDomainList = NativeApiServices.ContactServer.jGetLocalOrgDomainList();
        // The cloud list is appended only when both lists exist. If the local list is null, the
        // handler rejects even when the cloud list has entries.
        if(loactlDomainList != null && cloudDomainList != null) {
            loactlDomainList.addAll(cloudDomainList);
        }
        // For example, an empty local list plus 2 cloud entries gives size 2 and resolves, while
        // two empty lists reject with -1.
        if(loactlDomainList != null && loactlDomainList.size() > 0){
            data.putValue("domainList",loactlDomainList);
            promise.resolve(InputTemailAction.ACTION_GET_DOMAIN,data);
        }else {
            promise.reject(InputTemailAction.ACTION_GET_DOMAIN,-1, "获取域失败!");
        }
    }

    @Action(InputTemailAction.ACTION_IS_NEED_ACTIVATE_CODE)
    public void isNeedActivateCode(LightBundle data, final ActionPromise promise){

        if (data == null) data = new LightBundle();

        // A missing address is sent as "", and whatever status comes back is passed on under
        // KEY_CHECK_ACTIVATION_STATUS for the fragment's switch.
        int status=NativeApiServices.ContactServer.checkActivationStatus(data.getString(InputTemailAction.KEY_MY_TMAIL, ""));
        data.putValue(InputTemailAction.KEY_CHECK_ACTIVATION_STATUS,status);

        promise.resolve(data);
    }

    private boolean checkAccountValid(String tmailAccout) {
        //验证账号是否在用户域名列表上
        String subDomain = tmailAccout.trim().substring(tmailAccout.lastIndexOf('@'));
        List<CdtpDomain> domainLists = new ArrayList<>();
        List<CdtpDomain> localOrgDomainLists = NativeApiServices.ContactServer.jGetDomainList();
        List<CdtpDomain> netOrgDomainLists = NativeApiServices.ContactServer.jGetOrgDomainListFromServer(tmailAccout);
        if (localOrgDomainLists != null) {
            domainLists.addAll(localOrgDomainLists);
        }
        if (netOrgDomainLists != null) {
            domainLists.addAll(netOrgDomainLists);
        }
        boolean isvISsuccess = false;
        for (int i = 0; i < domainLists.size(); i++) {
            if (TextUtils.equals("@" + domainLists.get(i).getDomain(), subDomain)) {
                isvISsuccess = true;
                break;
            }
        }
        return isvISsuccess;
    }

    @Action(InputTemailAction.ACTION_LOGIN)
    public void login(LightBundle data, final ActionPromise promise){

            // A missing code defaults to -1, which rejects with code -1.
            int ret = data.getInt(InputTemailAction.KEY_MY_CODE, -1);
            if(ret == 200) {
                promise.resolve(InputTemailAction.ACTION_LOGIN,data);
            } else {
                promise.reject(InputTemailAction.ACTION_LOGIN,ret, "登录失败!");
            }

    }
}
