/*
 * Handles account registration and login actions, each picked by an action name string. register
 * and login answer the caller's ActionPromise. register can complete a bare name with the server's
 * first domain before calling the native registration service, and a successful login builds a
 * default contact card from the address. newRegister and newLogin follow the same path but also
 * send numeric outcome codes to a router VPromise, which newRegister finds by tag and keeps in the
 * promise field, so newLogin does nothing until newRegister has stored one. Both newer flows
 * record the latest address and outcome in actionResult.
 */
package com.garlatro.user.entry

import android.content.Context
import android.text.TextUtils
import com.email.t.message.R
import com.garlatro.module.MessageModel
import com.garlatro.module.TmailInitManager
import com.garlatro.service.chat.ContactManager
import com.garlatro.service.entitys.CdtpCard
import com.garlatro.service.entitys.CdtpDomain
import com.garlatro.service.entitys.CdtpError
import com.garlatro.service.services.NativeApiServices
import com.garlatro.user.register.ActionResultType
import com.syvero.tutils.SPUtils
import com.solbeto.router.AndroidRouter
import com.solbeto.router.VPromise
import com.tmail.common.archframework.annotations.Action
import com.tmail.common.archframework.avs.AbstractViewState
import com.tmail.common.archframework.avs.ActionPromise
import com.tmail.common.archframework.avs.LightBundle
import java.util.HashMap

class TemailEntryViewState : AbstractViewState() {


    /**
     * Set only by newRegister and read by newLogin, which returns at once while this is null; it
     * keeps the last promise found across calls.
     */
    private var promise: VPromise? = null
    val TAG = TemailEntryViewState::class.java.simpleName
    private val initManager: TmailInitManager = TmailInitManager()
    /**
     * Filled by the newer flows with address, action name, code and message; its codes are -1 for
     * no result, -2 for any unlisted registration error and -3 for a failed login.
     */
    private val actionResult: ActionResultType = ActionResultType()

    // Local part of the address, everything before the last "@".
    private fun getTmailName(temail: String): String {
        // With several "@" signs only the last one splits, so "a@b@c" gives "a@b"; the address
        // must contain "@".
        val index = temail.lastIndexOf("@")
        return temail.substring(0, index)
    }

    @Action("TemailEntryAction_action_register")
    fun register(payload: LightBundle, promise: ActionPromise) {

        // An empty address skips every native call, so error stays null and the action is rejected
        // with the generic failure message.
        val tmail: String = payload.getString("key_my_temail", "")
        var error: CdtpError? = null
        val context = payload.getValue("context") as Context?
        if (!TextUtils.isEmpty(tmail)) {
            if (tmail.contains("@")) {
                error = NativeApiServices.registerTemail(tmail)
            } else {
                // No domain given: append the first domain offered by the server.
                val list: List<CdtpDomain>? = NativeApiServices.ContactServer.jGetDomainList()
                if (list != null && list.size > 0) {
                    val domain = list[0].domain
                    var fullTmail: String

                    if (!domain.startsWith("@")) {
                        fullTmail = tmail + "@" + domain
                    } else {
                        fullTmail = tmail + domain
                    }

                    // Puts the completed address and the domain list into the payload, so whoever
                    // receives the resolved payload sees the full address.
                    payload.putValue("key_my_temail", fullTmail)
                    payload.putValue("domain_list", list)
                    error = NativeApiServices.registerTemail(fullTmail)
                } else {
                    promise.reject("TemailEntryAction_action_get_domain", -1, "获取DOMAIN失败!")
                    return
                }

            }

        }

        // Null comes from an empty address or from the native call returning no error object.
        if (error == null) {

            promise.reject("TemailEntryAction_action_register", -1, context!!.getResources().getString(R.string.tmail_register_failed))
            return;
        }

        // Code 412 still resolves, under the need-activate action, so the caller can go on to
        // activation. Codes 409 and 416 reject with their own code and message, and any other code
        // rejects with its raw value.
        if (error!!.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {

            promise.resolve("TemailEntryAction_action_register", payload);


        } else if (error!!.getErrorCode() == 412) {
            promise.resolve("TemailEntryAction_action_need_activate", payload);
        } else if (error!!.getErrorCode() == 409) {
            val message = context!!.getResources().getString(R.string.tmail_register_already_registered)
            promise.reject("TemailEntryAction_action_register", 409, message)
        } else if (error!!.getErrorCode() == 416) {
            val message = context!!.getResources().getString(R.string.tmail_wrong_format)
            promise.reject("TemailEntryAction_action_register", 416, message)
        } else {
            val message = context!!.getResources().getString(R.string.tmail_register_prohibited)
            promise.reject("TemailEntryAction_action_register", error!!.getErrorCode(), message)
        }

    }

    @Action("TemailEntryAction_action_login")
    fun login(payload: LightBundle, promise: ActionPromise) {
        // Only 200 counts as success; a payload without a code reads as -1 and is rejected with
        // -1.
        val code = payload.getInt("code", -1)
        if (code == 200) {
            createCard(payload, promise)
        } else {
            promise.reject("TemailEntryAction_action_login", code, "登录失败!")
        }
    }


    private fun createCard(payload: LightBundle, promise: ActionPromise) {

        // An empty or missing address returns without resolving or rejecting the promise.
        val temail = payload.getValue("key_my_temail") as String?
        if (TextUtils.isEmpty(temail)) {
            return;
        }
        var card: CdtpCard = CdtpCard();
        card.setTemail(temail)
        card.setName(getTmailName(temail!!))
        card.setDefault(true);
        val vCardFields = HashMap<String, Any>()
        vCardFields.put("N", card.getName())
        vCardFields.put("EMAIL#WORK", card.getTemail())
        // The card content is set, the card stored and its id saved under key_default_card_id only
        // inside this callback, once the vCard string is built from the N and EMAIL#WORK fields.
        MessageModel.getInstance().builderDataToVCardStr(vCardFields, {
            card.setContent(it)
            var contactIdentify = ContactManager.getInstance().createMyCard(card)
            SPUtils.getInstance().put("key_default_card_id", contactIdentify)
        })

        promise.resolve("TemailEntryAction_action_login", payload);

    }

    @Action("TemailEntryAction_new_register")
    fun newRegister(payload: LightBundle, ap: ActionPromise) {
        val tmail: String = payload.getString("key_my_temail", "")
        val tag: String = payload.getString("key_promise", "")
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(tmail)) {
            return
        }
        // Keeping the router promise in the field lets the later newLogin report through it.
        promise = AndroidRouter.findPromiseByTag(tag)
        if (promise == null) return
        val context = payload.getValue("context") as Context?
        var error: CdtpError? = null
        error = NativeApiServices.registerTemail(tmail)
        actionResult.setTmail(tmail)
        // The router promise is resolved, never rejected. Its value carries the outcome: -1 here,
        // then 412, 409, 416 or the raw error code below.
        if (error == null) {
            val message = context!!.getResources().getString(R.string.tmail_register_failed)
            actionResult.setAction("TemailEntryAction_new_register")
            actionResult.setErrorCode(-1)
            actionResult.setErrormsg(message)
            promise?.resolve( -1)
            return;
        }

        // On success only ap is resolved; the router promise is left for newLogin to resolve with
        // 0.
        if (error!!.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
            ap.resolve("TemailEntryAction_action_register", payload);
        } else if (error!!.getErrorCode() == 412) {
            actionResult.setAction("TemailEntryAction_new_register")
            actionResult.setErrorCode(412)
            promise!!.resolve( 412)
            ap.resolve("TemailEntryAction_action_need_activate", payload);

        } else if (error!!.getErrorCode() == 409) {
            val message = context!!.getResources().getString(R.string.tmail_register_already_registered)
            actionResult.setAction("TemailEntryAction_new_register")
            actionResult.setErrorCode(409)
            actionResult.setErrormsg(message)
            promise?.resolve( 409)
            ap.reject("TemailEntryAction_new_register", 409, message)
        } else if (error!!.getErrorCode() == 416) {
            val message = context!!.getResources().getString(R.string.tmail_wrong_format)

            actionResult.setAction("TemailEntryAction_new_register")
            actionResult.setErrorCode(416)
            actionResult.setErrormsg(message)
            promise?.resolve( 416)
            ap.reject("TemailEntryAction_new_register", 416, message)
        } else {
            val message = context!!.getResources().getString(R.string.tmail_register_prohibited)
            actionResult.setAction("TemailEntryAction_new_register")
            // actionResult stores -2 for every unlisted error, while the router promise and ap
            // receive the raw code.
            actionResult.setErrorCode(-2)
            actionResult.setErrormsg(message)
            promise?.resolve( error!!.getErrorCode())
            ap.reject("TemailEntryAction_new_register", error!!.getErrorCode(), message)

        }

    }

    @Action("TemailEntryAction_new_login")
    fun newLogin(payload: LightBundle, ap: ActionPromise) {
        // Needs a router promise stored by an earlier newRegister.
        if (promise == null) return
        val tmail = payload.getValue("key_my_temail") as String?

        actionResult.setTmail(tmail)
        val code = payload.getInt("code", -1)
        if (code == 200) {
            // Non-null asserted; a payload with code 200 but no address throws here.
            newCreateCard(tmail!!, promise!!);
        } else {
            actionResult.setAction("TemailEntryAction_new_login")
            actionResult.setErrorCode(-3)
            promise?.resolve( -3)

        }
    }

    private fun newCreateCard(temail: String, promise: VPromise) {

        if (TextUtils.isEmpty(temail)) {
            return;
        }
        var card: CdtpCard = CdtpCard();
        card.setTemail(temail)
        card.setName(getTmailName(temail))
        card.setDefault(true);
        val vCardFields = HashMap<String, Any>()
        vCardFields.put("N", card.getName())
        vCardFields.put("EMAIL#WORK", card.getTemail())
        MessageModel.getInstance().builderDataToVCardStr(vCardFields, {
            card.setContent(it)
            var contactIdentify = ContactManager.getInstance().createMyCard(card)
            SPUtils.getInstance().put("key_default_card_id", contactIdentify)
        });


        // Login is marked done and sLogin_mode cleared right after the card build is started. The
        // router promise then gets 0, the one success value among its codes.
        initManager.loginSuccess(temail);
        TmailInitManager.sLogin_mode = "";
        promise.resolve(0)

    }


}
