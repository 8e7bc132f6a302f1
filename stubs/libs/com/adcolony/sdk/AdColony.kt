// Stand-in for the AdColony SDK (com.adcolony.sdk), not served by any registry: no ad service is reached; a
// requested interstitial video fills on the next turn of the main thread and can be shown once.
package com.adcolony.sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

object AdColony {
    fun configure(activity: Activity, options: AdColonyAppOptions, appId: String, vararg zoneIds: String) {
        Log.i("AdColony", "configured $appId for ${zoneIds.joinToString()}")
    }

    fun requestInterstitial(zoneId: String, listener: AdColonyInterstitialListener) {
        Handler(Looper.getMainLooper()).post { listener.onRequestFilled(AdColonyInterstitial(zoneId)) }
    }
}

class AdColonyAppOptions {
    private var userId: String? = null

    fun setUserID(id: String): AdColonyAppOptions {
        userId = id
        return this
    }
}

class AdColonyInterstitial(private val zoneId: String) {
    private var shown = false

    fun show(): Boolean {
        if (shown) return false
        shown = true
        Log.i("AdColony", "video of zone $zoneId shown")
        return true
    }
}

abstract class AdColonyInterstitialListener {
    abstract fun onRequestFilled(adColonyInterstitialLocal: AdColonyInterstitial?)
}
