/*
 * Opens MainAdsActivity under Robolectric after prepare() and runApp(), with "is_video" choosing
 * the zone, and checks its title and the buttons that the fragment in adsAct_adsContainer lists.
 * The video test pays through AdColony and then through the Fyber video's activity result. The
 * offer wall test earns SuperRewards points and checks that repeated resumes pay them only once.
 */
package earn.cashday.money

import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import com.fyber.ads.RewardedVideoActivity
import earn.cashday.money.ads.MainAdsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ads.OfferWallActivity

/** The ads zone, as the task list opens it (local tasks -3 and -4), after the session start. */
@RunWith(RobolectricTestRunner::class)
class AdsZoneTest {

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the screen.
     */
    private fun openZone(video: Boolean) = run {
        prepare()
        runApp()
        Robolectric.buildActivity(MainAdsActivity::class.java, Intent(app, MainAdsActivity::class.java).putExtra("is_video", video)).setup()
    }

    private fun MainAdsActivity.controls() = supportFragmentManager.findFragmentById(R.id.adsAct_adsContainer)!!.view as ViewGroup

    private fun MainAdsActivity.controlNames() = controls().let { c -> (0 until c.childCount).map { (c.getChildAt(it) as Button).text.toString() } }

    @Test
    fun completedZoneVideosArePaid() {
        val ads = openZone(video = true).get()
        assertEquals(app.getString(R.string.ad_video_activity_label), ads.supportActionBar!!.title)
        assertEquals(listOf("AdColony", "Fyber", "Facebook"), ads.controlNames())
        waitUntil { toastText() == app.getString(R.string.ad_video_ready, "AdColony") }
        ads.controls().getChildAt(0).performClick()
        // One AdColony click must bring the server balance to 0.5; the Fyber video below brings it
        // to 1.0.
        waitUntil { serverBalance() == 0.5f }

        ads.controls().getChildAt(1).performClick()
        val request = shadowOf(ads).nextStartedActivityForResult
        val video = Robolectric.buildActivity(RewardedVideoActivity::class.java, request.intent).setup().get()
        // RewardedVideoActivity runs from the intent the button started, and its result code and
        // data go back to the ads screen as that request's result.
        shadowOf(ads).receiveResult(request.intent, shadowOf(video).resultCode, shadowOf(video).resultIntent)
        waitUntil { serverBalance() == 1.0f }
    }

    @Test
    fun superRewardsPointsFoundOnResumeArePaidOnce() {
        val zone = openZone(video = false)
        val ads = zone.get()
        assertEquals(app.getString(R.string.ad_offerwall_activity_label), ads.supportActionBar!!.title)
        assertEquals(listOf("Fyber", "AdscendMedia", "AdTrial", "OfferToro", "SuperRewards"), ads.controlNames())
        ads.controls().getChildAt(4).performClick()
        val wall = Robolectric.buildActivity(OfferWallActivity::class.java, shadowOf(ads).nextStartedActivity).setup().get()
        wall.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        // Resuming is what lets the screen find the points; the second pause and resume must leave
        // the balance at 10.
        zone.pause().resume()
        waitUntil { serverBalance() == 10f }
        zone.pause().resume()
        waitUntil { toastText() == app.getString(R.string.payment_success) }
        assertEquals(10f, serverBalance())
    }
}
