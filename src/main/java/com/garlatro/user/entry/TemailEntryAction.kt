/*
 * Builds the register and login actions for a typed tmail. Each factory packs its inputs into a
 * LightBundle under the KEY_ constants and tags the bundle with one of the ACTION_ names.
 * Receivers read the payload back by the same keys, so a key and its action must stay in step.
 */
package com.garlatro.user.entry

import android.content.Context

import com.solbeto.router.VPromise
import com.tmail.common.archframework.avs.AbstractAction
import com.tmail.common.archframework.avs.LightBundle

/**
 * 输入tmail后注册或登陆的Action
 */
class TemailEntryAction (action: String?, payload: LightBundle?) : AbstractAction(action, payload) {

    companion object{
        /**
         * Every action name starts with this prefix, so ACTION_LOGIN is
         * "TemailEntryAction_action_login", while ACTION_NEW_LOGIN has no "action_" part and is
         * "TemailEntryAction_new_login".
         */
        private const val prefix = "TemailEntryAction_"
        const val ACTION_REGISTER = prefix + "action_register"
        const val ACTION_LOGIN = prefix + "action_login"
        const val ACTION_GET_DOMAIN = prefix + "action_get_domain"
        const val ACTION_NEED_ACTIVATE = prefix + "action_need_activate"
        const val ACTION_NEW_REGISTER = prefix + "new_register"
        const val ACTION_NEW_LOGIN = prefix + "new_login"

        const val KEY_MY_TMAIL = "key_my_temail"
        const val KEY_DOMAIN_LIST = "domain_list"
        const val KEY_CODE = "code"
        const val KEY_CONTEXT = "context"
        const val KEY_PROMISE = "key_promise"

        @JvmStatic
        fun makeRegisterAction(context: Context, temail: String): TemailEntryAction {
            val bundle = LightBundle()
            bundle.putValue(KEY_MY_TMAIL, temail)
            // The register payloads carry the Context itself; the login payloads carry only the
            // code and the tmail.
            bundle.putValue(KEY_CONTEXT, context)
            return TemailEntryAction(ACTION_REGISTER, bundle)
        }

        @JvmStatic
        fun makeLoginAction(temail: String, code : Int): TemailEntryAction {
            val bundle = LightBundle()
            bundle.putValue(KEY_CODE, code)
            bundle.putValue(KEY_MY_TMAIL, temail)
            return TemailEntryAction(ACTION_LOGIN, bundle)
        }

        @JvmStatic
        fun newMakeRegisterAction(context: Context, temail: String, promise: VPromise): TemailEntryAction {
            val bundle = LightBundle()
            bundle.putValue(KEY_MY_TMAIL, temail)
            bundle.putValue(KEY_CONTEXT, context)
            // Only the promise's tag is stored, not the VPromise object.
            bundle.putValue(KEY_PROMISE, promise.tag)
            return TemailEntryAction(ACTION_NEW_REGISTER, bundle)
        }

        @JvmStatic
        fun newMakeLoginAction(temail: String, code : Int): TemailEntryAction {
            val bundle = LightBundle()
            bundle.putValue(KEY_CODE, code)
            bundle.putValue(KEY_MY_TMAIL, temail)
            // Same payload as makeLoginAction; only the action name differs.
            return TemailEntryAction(ACTION_NEW_LOGIN, bundle)
        }
    }
}
