/*
 * Builds an ad zone screen as a column of buttons, one per platform index. When the ARG_VIDEO
 * argument is true, the indices run over the video platforms; otherwise they run over the offer
 * walls. videoPlatform and offerWall turn each index into a label and a function reference, and
 * the button's click calls that function.
 */
package earn.cashday.money.ads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import earn.cashday.money.R
import earn.cashday.money.ads.annotations.ImplementedOfferWallPlatforms
import earn.cashday.money.ads.annotations.ImplementedVideoAdPlatforms

/**
 * One button per platform of the zone chosen by ARG_VIDEO, each showing that platform's ad.
 */
class AdsDisplayFragment : BaseAdFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_ads_display, container, false) as LinearLayout
        // Missing arguments count as false and give the offer walls. Every index below the count
        // constant needs a branch in the mappings below, or their else throws while the view is
        // being created.
        val platforms =
                if (arguments?.getBoolean(ARG_VIDEO) == true) (0 until ImplementedVideoAdPlatforms.VIDEO_AD_PLATFORMS_COUNT).map { videoPlatform(it) }
                else (0 until ImplementedOfferWallPlatforms.OFFER_WALL_PLATFORMS_COUNT).map { offerWall(it) }
        // Buttons are added in index order, so the on-screen order follows the numbering of the
        // platform constants.
        platforms.forEach { (name, show) ->
            root.addView(Button(root.context).apply {
                text = name
                setOnClickListener { show() }
            })
        }
        return root
    }

    /**
     * The label becomes the button text; an index with no branch ends in the else and throws.
     */
    private fun videoPlatform(platform: Int): Pair<String, () -> Unit> = when (platform) {
        ImplementedVideoAdPlatforms.AD_COLONY -> "AdColony" to ::showAdColonyVideo
        ImplementedVideoAdPlatforms.FYBER_REWARDED_VIDEO -> "Fyber" to ::showFyberRewardedVideo
        ImplementedVideoAdPlatforms.FACEBOOK -> "Facebook" to ::showFacebookAd
        else -> throw IllegalArgumentException("No video platform $platform")
    }

    private fun offerWall(platform: Int): Pair<String, () -> Unit> = when (platform) {
        ImplementedOfferWallPlatforms.FYBER_OFFER_WALL -> "Fyber" to ::showFyberOfferWall
        ImplementedOfferWallPlatforms.ADS_CENT_OFFER_WALL -> "AdscendMedia" to ::showAdsCentOfferWall
        ImplementedOfferWallPlatforms.AD_TRIAL -> "AdTrial" to ::showAdTrial
        ImplementedOfferWallPlatforms.OFFER_TORO -> "OfferToro" to ::showOfferToro
        ImplementedOfferWallPlatforms.SUPER_REWARDS -> "SuperRewards" to ::showSuperRewardsOfferwall
        else -> throw IllegalArgumentException("No offer wall $platform")
    }
}
