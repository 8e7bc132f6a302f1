// Stand-in for the Google Mobile Ads SDK's rewarded video (com.google.android.gms.ads.reward), not served by any
// registry: loadAd makes the ad ready on the next turn of the main thread; show() plays it to its end there,
// telling the registered listener opened, started, rewarded and closed.
package com.google.android.gms.ads.reward

import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

class RewardItem

interface RewardedVideoAdListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdClosed()
    fun onRewarded(reward: RewardItem?)
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdFailedToLoad(p0: Int)
}

class RewardedVideoAd {
    var rewardedVideoAdListener: RewardedVideoAdListener? = null
    var isLoaded = false
        private set
    private val main = Handler(Looper.getMainLooper())

    fun loadAd(adUnitId: String, request: AdRequest) {
        main.post {
            isLoaded = true
            rewardedVideoAdListener?.onRewardedVideoAdLoaded()
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        main.post {
            rewardedVideoAdListener?.run {
                onRewardedVideoAdOpened()
                onRewardedVideoStarted()
                onRewarded(RewardItem())
                onRewardedVideoAdClosed()
            }
        }
    }
}
