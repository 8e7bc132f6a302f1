// Stand-in for the OfferToro SDK's offer wall (com.offertoro.sdk.sdk), not served by any registry: the wall is
// the local stand-in screen standin.ads.OfferWallActivity; credits are the points earned there, reported
// through the app's listener like the service's own.
package com.offertoro.sdk.sdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.offertoro.sdk.interfaces.OfferWallListener
import standin.ads.OfferWallActivity

class OffersInit private constructor() {
    private var listener: OfferWallListener? = null
    private lateinit var context: Context

    fun create(activity: Activity) {
        context = activity.applicationContext
        Handler(Looper.getMainLooper()).post { listener?.onOTOfferWallInitSuccess() }
    }

    fun setOfferWallListener(listener: OfferWallListener) {
        this.listener = listener
    }

    fun showOfferWall(activity: Activity) {
        activity.startActivity(OfferWallActivity.intent(activity, WALL) { listener?.onOTOfferWallClosed() })
        listener?.onOTOfferWallOpened()
    }

    fun getOTOfferWallCredits() {
        val (credits, total) = OfferWallActivity.takeNewPoints(context, WALL)
        listener?.onOTOfferWallCredited(credits.toDouble(), total.toDouble())
    }

    companion object {
        private const val WALL = "OfferToro"
        private val instance = OffersInit()

        fun getInstance() = instance
    }
}
