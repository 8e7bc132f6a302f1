// Stand-in for the AdscendMedia SDK's offer wall (com.adscendmedia.sdk.ui), not served by any registry: the
// intent opens the local stand-in screen standin.ads.OfferWallActivity; AdscendMedia pays on its own server.
package com.adscendmedia.sdk.ui

import android.content.Context
import standin.ads.OfferWallActivity

object OffersActivity {
    fun getIntentForOfferWall(context: Context, publisherId: String, adwallId: String, subId: String) =
            OfferWallActivity.intent(context, "AdscendMedia")
}
