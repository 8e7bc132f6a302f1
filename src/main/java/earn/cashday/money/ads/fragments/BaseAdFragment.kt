/*
 * Hosts an ads screen that serves either rewarded video networks or offer walls, depending on the
 * ARG_VIDEO Boolean argument read in onAttach. The fragment is itself the listener for most of the
 * SDKs, so their callbacks store ready ads in its fields (fyberIntent, adColonyInterstitialAd)
 * that the show methods later launch. The video show methods first compare appPrefs.videoCount
 * with appPrefs.videoLimit. Earned rewards go to AdPresenter through payForVideoAd or
 * payForOfferWall. onAttach must run before any show method, and the lateinit ad fields are set
 * only in the branch that matches the zone.
 */
package earn.cashday.money.ads.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adscendmedia.sdk.ui.OffersActivity
import com.adtrial.sdk.AdTrial
import com.adtrial.sdk.AdTrialListener
import com.crashlytics.android.Crashlytics
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.fyber.ads.AdFormat
import com.fyber.requesters.OfferWallRequester
import com.fyber.requesters.RequestCallback
import com.fyber.requesters.RequestError
import com.fyber.requesters.RewardedVideoRequester
import com.offertoro.sdk.OTOfferWallSettings
import com.offertoro.sdk.interfaces.OfferWallListener
import com.offertoro.sdk.sdk.OffersInit
import com.playerize.superrewards.SRUserPoints
import com.playerize.superrewards.SuperRewards
import com.unity3d.ads.UnityAds

import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.ads.MainAdsActivity
import earn.cashday.money.ads.fragments.presentation.AdPresenter
import earn.cashday.money.ads.fragments.presentation.AdView
import earn.cashday.money.extensions.appContext
import earn.cashday.money.extensions.appPrefs
import earn.cashday.money.extensions.report
import earn.cashday.money.extensions.retrieveString

/**
 * Implements the Fyber, OfferToro, AdTrial and Facebook listener interfaces directly, so each SDK
 * reports back to this instance.
 */
open class BaseAdFragment : Fragment(), AdView, RequestCallback, OfferWallListener, AdTrialListener, RewardedVideoAdListener {

    /**
     * Set only in the offer wall branch of onAttach, so showSuperRewardsOfferwall needs that zone.
     */
    private lateinit var superRewards: SuperRewards
    /**
     * Filled by onAdAvailable from whichever Fyber requester ran for this zone: the offer wall
     * requester or the rewarded video requester.
     */
    private var fyberIntent: Intent? = null
    /**
     * Replaced on each filled AdColony request; stays null until the first fill arrives.
     */
    private var adColonyInterstitialAd: AdColonyInterstitial? = null
    /**
     * Created only in the video branch, which is why onDestroy checks isInitialized before
     * destroying it.
     */
    private lateinit var facebookVideoAd: RewardedVideoAd
    /**
     * Built in the offer wall branch; it stays null in the video zone, so showAdsCentOfferWall
     * then reports an error.
     */
    private var adsCentOfferWallIntent: Intent? = null

    companion object {
        /**
         * A missing argument or key reads as false, which selects the offer wall setup.
         */
        const val ARG_VIDEO = "is_video"
        const val RC_FYBER_OFFER_WALL = 789
        /**
         * Only RC_FYBER_VIDEO is handled in onActivityResult; results for RC_FYBER_OFFER_WALL are
         * ignored.
         */
        const val RC_FYBER_VIDEO = 790

        /**
         * Returns an AdsDisplayFragment whose arguments come from the block, or null arguments
         * when no block is given.
         */
        fun newInstance(block: (() -> Bundle)? = null): AdsDisplayFragment {
            val fragment = AdsDisplayFragment()
            fragment.arguments = block?.invoke()
            return fragment
        }
    }


    /**
     * Cast from the attach context, so the host must be a MainAdsActivity.
     */
    private lateinit var adsActivity: MainAdsActivity
    private lateinit var presenter: AdPresenter

    override fun showProgressView() {

    }

    override fun hideProgressView() {


    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        adsActivity = context as MainAdsActivity
        presenter = AdPresenter(this)


        val isVideoZone = arguments?.getBoolean(ARG_VIDEO) ?: false

        // The video zone loads rewarded video networks, otherwise the offer walls are set up
        if (isVideoZone) {

            // Uses App.deviceId as the user ID, the same ID given to the offer walls and
            // SuperRewards.
            val adColonyAppOptions: AdColonyAppOptions = AdColonyAppOptions().setUserID(App.deviceId)
            AdColony.configure(adsActivity, adColonyAppOptions, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID")
            // The result arrives in adColonyInterstitialListener.onRequestFilled. That property is
            // initialized during construction, so it exists before onAttach runs.
            AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", adColonyInterstitialListener)

            // Results come back through this fragment's RequestCallback methods, where
            // onAdAvailable keeps the Intent.
            val rewardedVideoRequester = RewardedVideoRequester.create(this)
            rewardedVideoRequester.request(adsActivity)

            facebookVideoAd = RewardedVideoAd(adsActivity, "YOUR_FACEBOOK_PLACEMENT_ID")
            facebookVideoAd.setAdListener(this)
            // onAdLoaded reports readiness, and showFacebookAd checks isAdLoaded before showing.
            facebookVideoAd.loadAd()

        } else {
            // Settings are configured before OffersInit.create, and the listener is set right
            // after it.
            OTOfferWallSettings.getInstance().configInit("YOUR_OFFERTORO_APP_ID", "YOUR_OFFERTORO_SECRET_KEY", App.deviceId)

            OffersInit.getInstance().create(adsActivity)
            OffersInit.getInstance().setOfferWallListener(this)

            // closeOnRedirect(true) is passed to Fyber's offer wall requester, and the resulting
            // Intent lands in fyberIntent.
            val offerWallRequester = OfferWallRequester.create(this).closeOnRedirect(true)
            offerWallRequester.request(adsActivity)

            adsCentOfferWallIntent = OffersActivity.getIntentForOfferWall(adsActivity, "YOUR_ADSCEND_PUBLISHER_ID", "YOUR_ADSCEND_ADWALL_ID", App.deviceId)

            // This fragment is passed as the AdTrialListener, so onAdClosed receives its close
            // events.
            AdTrial.getInstance().init(adsActivity, this, "YOUR_ADTRIAL_APP_KEY")

            superRewards = SuperRewards(adsActivity.resources, adsActivity.packageName)

        }
    }

    override fun onResume() {
        super.onResume()
        // Polls SuperRewards on every resume, for example after returning from an offer wall, so
        // new points are paid without a separate callback.
        getSuperRewardPoints()
    }

    override fun onDestroy() {
        // Skipped in the offer wall zone, where facebookVideoAd is never assigned.
        if (::facebookVideoAd.isInitialized) facebookVideoAd.destroy()
        super.onDestroy()
    }

    override fun onAdAvailable(p0: Intent?) {
        Log.i("FYBER", "AdAvailable")
        // A null Intent here clears any earlier one.
        fyberIntent = p0
    }

    override fun onAdNotAvailable(p0: AdFormat?) {
        Log.i("FYBER", "NotAdAvailable")
    }

    override fun onRequestError(p0: RequestError?) {
        Log.i("FYBER", "OnRequestError")
    }

    override fun onRewardedVideoClosed() {
        Log.i("FACEBOOK_ADS", "adClosed")
    }

    override fun onAdClicked(p0: Ad?) {
        Log.i("FACEBOOK_ADS", "adClicked")
    }

    override fun onRewardedVideoCompleted() {
        Log.i("FACEBOOK_ADS", "adCompleted")
        // A completed Facebook video pays through the presenter; closing it early only logs.
        presenter.payForVideoAd()
    }

    override fun onError(p0: Ad?, p1: AdError?) {
        Log.i("FACEBOOK_ADS", "onError: " + p1?.errorMessage)
    }

    override fun onAdLoaded(p0: Ad?) {
        Log.i("FACEBOOK_ADS", "adLoaded")
        // Shows the ready message with the network name filled into the string.
        report(retrieveString(R.string.ad_video_ready, "Facebook"))
    }

    override fun onLoggingImpression(p0: Ad?) {
        Log.i("FACEBOOK_ADS", "impression")
    }

    private val adColonyInterstitialListener = object : AdColonyInterstitialListener() {
        override fun onRequestFilled(adColonyInterstitialLocal: AdColonyInterstitial?) {
            Log.i("AD_COLONY", "onRequestFilled: ")
            report(retrieveString(R.string.ad_video_ready, "AdColony"))
            adColonyInterstitialAd = adColonyInterstitialLocal
        }
    }

    override fun onOTOfferWallInitFail(p0: String?) {
        Log.e("OFFER_TORO", "onError: " + p0)
    }

    override fun onOTOfferWallOpened() {
        Log.i("OFFER_TORO", "onOpen: ")
    }

    override fun onOTOfferWallInitSuccess() {
        Log.i("OFFER_TORO", "onSuccess: ")
    }

    override fun onOTOfferWallClosed() {
        Log.i("OFFER_TORO", "onClosed: ")
        // Requests the credit total on close; the answer arrives in onOTOfferWallCredited, which
        // only logs the two values.
        OffersInit.getInstance().getOTOfferWallCredits()
    }

    override fun onOTOfferWallCredited(p0: Double, p1: Double) {
        Log.i("OFFER_TORO", "credited: p0: " + p0 + " and " + p1)
    }

    override fun onAdClosed(p0: Int) {
        Log.i("AdTrial", "adClosed")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            RC_FYBER_VIDEO -> {
                if (data != null) {
                    // Only CLOSE_FINISHED pays. A missing extra or any other status does nothing
                    // beyond an optional log line.
                    when (data.getStringExtra("ENGAGEMENT_STATUS")) {
                        "CLOSE_FINISHED" -> {
                            Log.i("FYBER", "The video ad was dismissed because the user completed it")
                            presenter.payForVideoAd()
                        }

                        "CLOSE_ABORTED" -> {
                            Log.i("FYBER", "The video ad was dismissed because the user explicitly closed it")
                        }

                        "ERROR" -> {
                            Log.i("FYBER", "The video ad was dismissed error during playing")
                        }
                    }
                }
            }
        }


    }

    fun showFyberOfferWall() {
        if (fyberIntent != null) {
            startActivityForResult(fyberIntent, RC_FYBER_OFFER_WALL)
        } else {
            report(R.string.ad_offerwall_exception)
        }
    }

    fun showOfferToro() {
        OffersInit.getInstance().showOfferWall(adsActivity)
    }

    fun showFyberRewardedVideo() {

        // Example: with a limit of 5, a count of 4 passes, the count becomes 5, and the next call
        // reports error_video_limit.
        val videoLimit = appPrefs.videoLimit

        if (appPrefs.videoCount < videoLimit) {
            if (fyberIntent != null) {

                try {
                    // The count is incremented before the activity starts. A NullPointerException
                    // from the launch is logged to Crashlytics and shown as not ready.
                    appPrefs.videoCount = appPrefs.videoCount.inc()
                    startActivityForResult(fyberIntent, RC_FYBER_VIDEO)
                } catch (e: NullPointerException) {
                    Crashlytics.logException(e)
                    report(R.string.ad_video_not_ready_exception)
                }
            } else {
                report(R.string.ad_video_not_ready_exception)
            }
        } else {
            report(R.string.error_video_limit)
        }
    }

    fun showFacebookAd() {

        val videoLimit = appPrefs.videoLimit

        if (appPrefs.videoCount < videoLimit) {
            // Unlike the Fyber, AdColony and Unity paths, this path does not change videoCount.
            if (facebookVideoAd.isAdLoaded) {
                facebookVideoAd.show()
            } else {
                report(R.string.ad_video_not_ready_exception)
            }
        } else {
            report(R.string.error_video_limit)
        }
    }

    fun showAdsCentOfferWall() {
        if (adsCentOfferWallIntent != null) {
            startActivity(adsCentOfferWallIntent)
        } else {
            report(R.string.ad_offerwall_exception)
        }
    }

    fun showAdColonyVideo() {

        val videoLimit = appPrefs.videoLimit
        if (appPrefs.videoCount < videoLimit) {
            if (adColonyInterstitialAd != null) {


                // Counts, shows and pays in one step, without waiting for a completion callback,
                // then requests a fresh interstitial into the same field.
                appPrefs.videoCount = appPrefs.videoCount.inc()
                adColonyInterstitialAd?.show()
                presenter.payForVideoAd()
                // Load the next interstitial right away
                AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", adColonyInterstitialListener)


            } else {
                report(R.string.ad_video_not_ready_exception)
            }
        } else {
            report(R.string.error_video_limit)
        }
    }

    fun showUnityAdVideo() {
        val videoLimit = appPrefs.videoLimit
        if (appPrefs.videoCount < videoLimit) {


            // Counts the view when shown; no payment is made in this method.
            if (UnityAds.isReady()) {
                appPrefs.videoCount = appPrefs.videoCount.inc()
                UnityAds.show(adsActivity)

            } else {
                report(R.string.ad_video_not_ready_exception)
            }
        } else {
            report(R.string.error_video_limit)
        }
    }

    fun showAdTrial() {
        // Either failure, no ad from checkAd or false from requestAd, produces the same message.
        if (AdTrial.getInstance().checkAd()) {
            if (!AdTrial.getInstance().requestAd("")) {
                report(R.string.ad_content_is_not_available)
            }
        } else {
            report(R.string.ad_content_is_not_available)
        }
    }

    fun showSuperRewardsOfferwall() {
        superRewards.showOffers(adsActivity, "YOUR_SUPERREWARDS_APP_HASH", App.deviceId)
    }

    private fun getSuperRewardPoints() {

        // updatePoints returning true means the query worked. Only positive newPoints are paid, so
        // zero does nothing, while false reports error_super_reward.
        val userPoints = SRUserPoints(appContext)

        if (userPoints.updatePoints("YOUR_SUPERREWARDS_APP_HASH", App.deviceId)) {
            val newPointsEarned = userPoints.newPoints
            if (newPointsEarned > 0) {
                presenter.payForOfferWall(newPointsEarned)
            }
        } else {
            report(R.string.error_super_reward)
        }
    }

}
