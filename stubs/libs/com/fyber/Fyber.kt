// Stand-in for the Fyber SDK (com.fyber), not served by any registry: starting it reaches no ad service; the
// requesters in com.fyber.requesters hand out intents for local stand-in screens.
package com.fyber

import android.app.Activity
import android.util.Log

class Fyber private constructor(private val appId: String) {
    private var userId: String? = null

    fun withUserId(userId: String): Fyber {
        this.userId = userId
        return this
    }

    fun withSecurityToken(token: String) = this

    fun start() {
        Log.i("Fyber", "started $appId for user $userId")
    }

    companion object {
        fun with(appId: String, activity: Activity) = Fyber(appId)
    }
}
