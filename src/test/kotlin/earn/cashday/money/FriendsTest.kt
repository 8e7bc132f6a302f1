/*
 * Checks the friends tab from start to finish. A second device registers with promo code CD1001
 * before the app starts, so the tab should load that code and a referral count of one from the
 * server, and store the code in App.prefs. Copying then puts the code on the clipboard and shows a
 * toast. The VK and Facebook share icons each start their SDK's activity. Every check reads views
 * of the same fragment, so the steps run in order on one MainActivity.
 */
package earn.cashday.money

import android.content.ClipboardManager
import android.widget.TextView
import com.facebook.FacebookActivity
import com.vk.sdk.VKServiceActivity
import earn.cashday.money.api.Repository
import earn.cashday.money.main.MainActivity
import earn.cashday.money.main.fragments.friends.FriendsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Friends tab. */
@RunWith(RobolectricTestRunner::class)
class FriendsTest {

    @Test
    fun promoFromServerIsCopiedAndSharesStart() {
        prepare()
        // execute() runs the registration synchronously before runApp(), so the referral already
        // exists when the tab first asks the server.
        Repository.authRepo.register("android", "friend", "CD1001", "Moscow", 0f, 0f).execute()
        val main = runApp() as MainActivity
        val friends = main.supportFragmentManager.fragments.filterIsInstance<FriendsFragment>().single()
        val promo = friends.view!!.findViewById<TextView>(R.id.tv_friends_promo)
        // The promo text arrives asynchronously, so the count and prefs checks run only after it
        // shows.
        waitUntil { promo.text == "CD1001" }
        assertEquals(app.getString(R.string.friends_count, "1"), friends.view!!.findViewById<TextView>(R.id.tv_referral_count).text)
        assertEquals("CD1001", App.prefs.promoCode)

        friends.view!!.findViewById<android.view.View>(R.id.but_friends_copy).performClick()
        assertEquals("CD1001", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals(app.getString(R.string.friends_promo_copied), toastText())

        friends.view!!.findViewById<android.view.View>(R.id.iv_sharing_vk).performClick()
        assertEquals(VKServiceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(app.getString(R.string.friends_vk_share_notification), toastText())

        friends.view!!.findViewById<android.view.View>(R.id.iv_sharing_facebook).performClick()
        assertEquals(FacebookActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
