package com.garlatro.user.register

import com.solbeto.router.interfaces.IRouter

import java.io.Serializable

/**
 * Marked Serializable, so an instance can travel inside an Android Bundle.
 */
class ActionResultType : IRouter, Serializable {
    @JvmField var errorCode: Int = 0
    @JvmField var errormsg: String? = null
    @JvmField var tmail: String? = null
    @JvmField var action: String? = null

    // Setters in call form, as the entry view state records the result with them.
    fun setErrorCode(errorCode: Int) { this.errorCode = errorCode }
    fun setErrormsg(errormsg: String?) { this.errormsg = errormsg }
    fun setTmail(tmail: String?) { this.tmail = tmail }
    fun setAction(action: String?) { this.action = action }
}
