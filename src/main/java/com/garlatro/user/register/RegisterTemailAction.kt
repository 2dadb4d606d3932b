/*
 * Builds the action objects the registration screen dispatches. Each factory packs its arguments
 * into a fresh LightBundle under the KEY_ constants and tags it with one ACTION_ name, which
 * RegisterTemailViewState's @Action handlers match to pick a method. The handlers read context and
 * address back by the same keys, so a key changed here must change there too. ACTION_NEED_ACTIVATE
 * and ACTION_NEW_REGISTER have no factory and serve only as outcome names the register handler
 * reports.
 */
package com.garlatro.user.register

import android.content.Context

import com.tmail.common.archframework.avs.AbstractAction
import com.tmail.common.archframework.avs.LightBundle

class RegisterTemailAction constructor(action: String?, payload: LightBundle?): AbstractAction(action, payload) {
    companion object {
        /**
         * Every ACTION_ name starts with this prefix; for example, ACTION_REGISTER becomes
         * "RegisterTemailAction_action_register". The KEY_ names carry no prefix.
         */
        private const val prefix:String = "RegisterTemailAction_"

        const val KEY_DOMAIN_LIST = "domain_list"
        /**
         * Holds the full address for check and register, but only the nickname for
         * newGetDomainList until its handler overwrites it.
         */
        const val KEY_MY_TMAIL = "key_my_temail"
        const val KEY_CODE = "code"
        const val KEY_CONTEXT = "context"
        const val KEY_PROMISE = "key_promise"

        const val ACTION_GET_DOMAIN = prefix + "action_get_domain"
        const val ACTION_NEW_GET_DOMAIN = prefix + "new_get_domain"
        const val ACTION_REGISTER = prefix + "action_register"
        const val ACTION_NEED_ACTIVATE = prefix + "action_need_activate"

        const val ACTION_CHECKOUT_TMAIL = prefix + "checkout_tmail"
        const val ACTION_NEW_REGISTER = prefix + "new_register"

        /**
         * 获取TMAIL DOMAIN LIST
         */
        fun getDomainList(): RegisterTemailAction {
            // No data is needed, and the handler also accepts a null payload.
            val bundle = LightBundle()
            return RegisterTemailAction(ACTION_GET_DOMAIN, bundle)
        }

        /**
         * 检查TEMAIL是否可用
         */
        fun checkTmail(context: Context, temail:String): RegisterTemailAction {
            val bundle = LightBundle()
            bundle.putValue(KEY_CONTEXT, context)
            bundle.putValue(KEY_MY_TMAIL, temail)
            return RegisterTemailAction(ACTION_CHECKOUT_TMAIL, bundle)
        }

        /**
         * 注册TEMAIL
         */
        fun register(context: Context, temail: String): RegisterTemailAction {
            val bundle = LightBundle()
            bundle.putValue(KEY_CONTEXT, context)
            bundle.putValue(KEY_MY_TMAIL, temail)
            return RegisterTemailAction(ACTION_REGISTER, bundle)
        }

        /**
         * Here temail is just the nickname part; the handler appends the first server domain and
         * then runs the availability check.
         */
        fun newGetDomainList(context: Context, temail:String): RegisterTemailAction {
            val bundle = LightBundle()
            bundle.putValue(KEY_MY_TMAIL, temail)
            bundle.putValue(KEY_CONTEXT, context)
            return RegisterTemailAction(ACTION_NEW_GET_DOMAIN, bundle)
        }
    }
}
