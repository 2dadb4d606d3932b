package com.garlatro.user.register

import com.solbeto.router.interfaces.IRouter

import java.io.Serializable

/**
 * Marked Serializable, so an instance can travel inside an Android Bundle.
 */
class ActionResultType : IRouter, Serializable {
    var errorCode: Int = 0
    var errormsg: String? = null
    var tmail: String? = null
    var action: String? = null
}
