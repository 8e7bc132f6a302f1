// Stand-in for the AdTrial SDK (com.adtrial.sdk), not served by any registry: once initialised an ad is
// available; requesting it opens the local stand-in screen standin.ads.OfferWallActivity, whose closing is
// reported to the app's listener.
package com.adtrial.sdk

import android.app.Activity
import standin.ads.OfferWallActivity

interface AdTrialListener {
    fun onAdClosed(p0: Int)
}

class AdTrial private constructor() {
    private var activity: Activity? = null
    private var listener: AdTrialListener? = null

    fun init(activity: Activity, listener: AdTrialListener, appKey: String) {
        this.activity = activity
        this.listener = listener
    }

    fun checkAd() = activity != null

    fun requestAd(placement: String): Boolean {
        val activity = activity ?: return false
        activity.startActivity(OfferWallActivity.intent(activity, "AdTrial") { listener?.onAdClosed(0) })
        return true
    }

    companion object {
        private val instance = AdTrial()

        fun getInstance() = instance
    }
}
