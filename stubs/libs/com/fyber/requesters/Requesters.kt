// Stand-in for the Fyber SDK's requesters (com.fyber.requesters), not served by any registry: a request is
// answered on the next turn of the main thread with an intent for a local screen, the stand-in offer wall
// (standin.ads.OfferWallActivity) or video (com.fyber.ads.RewardedVideoActivity).
package com.fyber.requesters

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.fyber.ads.AdFormat
import com.fyber.ads.RewardedVideoActivity
import standin.ads.OfferWallActivity

class RequestError

interface RequestCallback {
    fun onAdAvailable(p0: Intent?)
    fun onAdNotAvailable(p0: AdFormat?)
    fun onRequestError(p0: RequestError?)
}

class OfferWallRequester private constructor(private val callback: RequestCallback) {
    /** The stand-in wall has no redirects to close on. */
    fun closeOnRedirect(close: Boolean) = this

    fun request(context: Context) {
        Handler(Looper.getMainLooper()).post { callback.onAdAvailable(OfferWallActivity.intent(context, "Fyber")) }
    }

    companion object {
        fun create(callback: RequestCallback) = OfferWallRequester(callback)
    }
}

class RewardedVideoRequester private constructor(private val callback: RequestCallback) {
    fun request(context: Context) {
        Handler(Looper.getMainLooper()).post { callback.onAdAvailable(Intent(context, RewardedVideoActivity::class.java)) }
    }

    companion object {
        fun create(callback: RequestCallback) = RewardedVideoRequester(callback)
    }
}
