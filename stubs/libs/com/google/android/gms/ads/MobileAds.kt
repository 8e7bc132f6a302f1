// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not served by any registry: no ad
// service is reached; a requested ad is ready on the next turn of the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
    fun initialize(context: Context, applicationCode: String) {
        Log.i("MobileAds", "initialized for $applicationCode")
    }

    fun getRewardedVideoAdInstance(context: Context) = RewardedVideoAd()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** Has no listener in this app, so showing one only logs it. */
class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    private var loaded = false

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { loaded = true }
    }

    fun show() {
        if (!loaded) return
        loaded = false
        Log.i("MobileAds", "interstitial $adUnitId shown")
    }
}
