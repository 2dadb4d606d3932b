/*
 * Runs the registration actions. Each @Action method gets the action's bundle and a promise, and
 * settles the promise with resolve or reject under an action name that tells the caller which
 * outcome happened. Domain lookups go to NativeApiServices.ContactServer. newGetDomainList builds
 * a full address and then hands off to checkTmail, so both paths report under
 * ACTION_CHECKOUT_TMAIL. register calls the native registration and lets RegisterHelper turn the
 * CdtpError into success, activation-needed or an error code and message.
 */
package com.garlatro.user.register

import android.content.Context
import android.text.TextUtils

import com.email.t.message.R
import com.garlatro.service.entitys.CdtpError
import com.garlatro.service.services.NativeApiServices
import com.tmail.common.archframework.annotations.Action
import com.tmail.common.archframework.avs.AbstractViewState
import com.tmail.common.archframework.avs.ActionPromise
import com.tmail.common.archframework.avs.LightBundle

class RegisterTemailViewState: AbstractViewState() {
    val TAG = RegisterTemailViewState::class.java.simpleName

    @Action(RegisterTemailAction.ACTION_GET_DOMAIN)
    fun getDomainList(payload:LightBundle?, promise: ActionPromise){
        // A null payload is replaced by an empty bundle so the list still has a place to go.
        var newBundle = payload
        if(newBundle == null){
            newBundle = LightBundle()
        }

        val domainList = NativeApiServices.ContactServer.jGetDomainList()
        // An empty list counts as failure, the same as null.
        if(domainList != null && domainList.size > 0){
            newBundle.putValue(RegisterTemailAction.KEY_DOMAIN_LIST, domainList)
            promise.resolve(RegisterTemailAction.ACTION_GET_DOMAIN, newBundle)
        }else{
            promise.reject(RegisterTemailAction.ACTION_GET_DOMAIN, -1, "获取DOMAIN失败!")
        }
    }

    @Action(RegisterTemailAction.ACTION_NEW_GET_DOMAIN)
    fun newGetDomainList(payload:LightBundle, promise: ActionPromise){
        val nickName = payload.getString(RegisterTemailAction.KEY_MY_TMAIL, "")
        val context = payload.getValue(RegisterTemailAction.KEY_CONTEXT) as Context?
        val domainList = NativeApiServices.ContactServer.jGetDomainList()
        if(domainList != null && domainList.size > 0){
            val domain = domainList[0].domain

            //dominList返回的数据开头是否包含@
            val tmail = if(!domain.startsWith("@")) "$nickName@$domain" else "$nickName$domain"

            payload.putValue(RegisterTemailAction.KEY_MY_TMAIL, tmail)
            payload.putValue(RegisterTemailAction.KEY_DOMAIN_LIST, domainList)
            // Checked like a typed address, with the payload now holding the full address and
            // the domain list.
            checkTmail(payload, promise)
        }else{
            // This rejects under ACTION_GET_DOMAIN, not ACTION_NEW_GET_DOMAIN, so a listener sees
            // the same failure name as a plain domain fetch.
            promise.reject(RegisterTemailAction.ACTION_GET_DOMAIN, -1, "获取DOMAIN失败!")
        }
    }

    @Action(RegisterTemailAction.ACTION_REGISTER)
    fun register(payload: LightBundle, promise: ActionPromise) {
        // The context may be null and is passed to the helper as it is.
        val helper = RegisterHelper(payload.getValue(RegisterTemailAction.KEY_CONTEXT) as Context?)
        val cdtpError = NativeApiServices.registerTemail(payload.getString(RegisterTemailAction.KEY_MY_TMAIL, ""))
        // The screen shows the registered address with the domain list, as after the check.
        payload.putValue(RegisterTemailAction.KEY_DOMAIN_LIST, NativeApiServices.ContactServer.jGetDomainList())
        // The success check runs first. A 412 code resolves rather than rejects, under
        // ACTION_NEED_ACTIVATE, so the caller can move to activation. Any other code rejects under
        // ACTION_NEW_REGISTER with the helper's code and message.
        when {
            helper.checkRegisterSuccess(cdtpError) -> promise.resolve(RegisterTemailAction.ACTION_REGISTER, payload)
            helper.getRegisterErrorCode(cdtpError) == 412 -> promise.resolve(RegisterTemailAction.ACTION_NEED_ACTIVATE, payload)
            else -> promise.reject(RegisterTemailAction.ACTION_NEW_REGISTER, helper.getRegisterErrorCode(cdtpError), helper.getRegisterErrorMsg(cdtpError))
        }
    }

    @Action(RegisterTemailAction.ACTION_CHECKOUT_TMAIL)
    fun checkTmail(payload:LightBundle, promise: ActionPromise){
        val tmail = payload.getString(RegisterTemailAction.KEY_MY_TMAIL, "")
        // With an empty address, the promise is neither resolved nor rejected.
        if(TextUtils.isEmpty(tmail)){
            return
        }

        val cdtpError = NativeApiServices.ContactServer.preRegisterTemail(tmail)
        val context = payload.getValue(RegisterTemailAction.KEY_CONTEXT) as Context?
        if(cdtpError != null) {
            // On success, the payload is returned unchanged, along with any domain list
            // newGetDomainList put into it.
            if (cdtpError.errorCode == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                promise.resolve(RegisterTemailAction.ACTION_CHECKOUT_TMAIL, payload)
            } else {
                // Without a context, no message can be loaded, and nothing is rejected.
                context?.let {
                    // Codes not listed below keep this default text; for example, 500 gets the
                    // register-failed message.
                    var errorMsg = context.resources.getString(R.string.tmail_register_failed)
                    when (cdtpError.errorCode) {
                        400 -> {
                            errorMsg = context.resources.getString(R.string.tmail_register_failed)
                        }
                        409 -> {
                            errorMsg = context.resources.getString(R.string.tmail_register_already_registered)
                        }
                        412 -> {
                            errorMsg = context.resources.getString(R.string.tmail_register_need_to_activate)
                        }
                        416 -> {
                            errorMsg = context.resources.getString(R.string.tmail_wrong_format)
                        }
                    }

                    // The server's own code goes back to the caller, so a 409 arrives as 409.
                    promise.reject(RegisterTemailAction.ACTION_CHECKOUT_TMAIL, cdtpError.errorCode, errorMsg)
                }
            }
        }else{
            // A null result is reported as code -1 with the generic failure text, again only when
            // a context exists.
            context?.let {
                promise.reject(RegisterTemailAction.ACTION_CHECKOUT_TMAIL, -1, context.resources.getString(R.string.tmail_register_failed))
            }
        }
    }
}
