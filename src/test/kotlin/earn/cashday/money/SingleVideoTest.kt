/*
 * Plays the rewarded video once, after the AdMob ready toast, and expects the server balance to
 * reach the 0.5 video price. With videoCount set one past videoLimit, the next showVideoAd is
 * refused with the limit toast.
 */
package earn.cashday.money

import earn.cashday.money.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The single rewarded video of the task list (local task -2). */
@RunWith(RobolectricTestRunner::class)
class SingleVideoTest {

    @Test
    fun videoWithinTheDailyLimitIsPaidAndOverItIsRefused() {
        prepare()
        val main = runApp() as MainActivity
        waitUntil { toastText() == app.getString(R.string.ad_video_ready, "AdMob") }
        main.showVideoAd()
        waitUntil { toastText() in listOf(app.getString(R.string.payment_success), app.getString(R.string.ad_random_message)) }
        assertEquals(0.5f, serverBalance())

        App.prefs.videoCount = App.prefs.videoLimit + 1
        main.showVideoAd()
        assertEquals(app.getString(R.string.error_video_limit), toastText())
    }
}
