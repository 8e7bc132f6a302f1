// Stand-in for the SuperRewards SDK (com.playerize.superrewards), not served by any registry: the offer wall is
// the local stand-in screen standin.ads.OfferWallActivity, and the user's points are the ones earned there
// (kept in SharedPreferences); SRUserPoints reports those earned since its last update.
package com.playerize.superrewards

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import standin.ads.OfferWallActivity

private const val WALL = "SuperRewards"

class SuperRewards(resources: Resources, packageName: String) {
    fun showOffers(activity: Activity, appHash: String, userId: String) {
        activity.startActivity(OfferWallActivity.intent(activity, WALL))
    }
}

class SRUserPoints(private val context: Context) {
    var newPoints = 0f
        private set

    fun updatePoints(appHash: String, userId: String): Boolean {
        newPoints = OfferWallActivity.takeNewPoints(context, WALL).first
        return true
    }
}
