// Stand-in for the Unity Ads SDK (com.unity3d.ads), not served by any registry. Unity ads load only after
// UnityAds.initialize, which this app never calls, so no ad is ever ready and show() has nothing to play.
package com.unity3d.ads

import android.app.Activity

object UnityAds {
    fun isReady() = false

    fun show(activity: Activity) {}
}
