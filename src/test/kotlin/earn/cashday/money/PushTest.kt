/*
 * Feeds messages straight into RxFcm's receiver and checks that only the one typed "new_task"
 * posts a notification. Tapping it runs splash, session start, main and then the task screen,
 * carrying app_id 3 along. The last step waits until the server holds the device's current FCM
 * token, which the main screen sends.
 */
package earn.cashday.money

import android.app.NotificationManager
import android.os.Bundle
import earn.cashday.money.backend.BackendStandIn
import earn.cashday.money.detailedtask.DetailedTaskActivity
import earn.cashday.money.main.MainActivity
import earn.cashday.money.sessionstart.SessionStartActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx_fcm.internal.RxFcm

/** A push message opens its task; the main screen sends the push token. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Each pair becomes a string extra of the Bundle passed to onMessageReceived.
     */
    private fun push(vararg data: Pair<String, String>) =
        RxFcm.Notifications.onMessageReceived(Bundle().apply { data.forEach { putString(it.first, it.second) } })

    @Test
    fun pushOpensItsTaskAndMainScreenSendsToken() {
        prepare()
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Without a "type" key the message posts nothing, so no notification is active.
        push("app_id" to "3", "message" to "New task")
        assertEquals(0, notifications.activeNotifications.size)
        push("type" to "new_task", "app_id" to "3", "message" to "New task")
        val shown = notifications.activeNotifications.single().notification
        assertEquals("New task", shadowOf(shown).contentTitle)

        shown.contentIntent.send()
        assertEquals(3, launched(SplashActivity::class.java).intent.getIntExtra("app_id", 0))
        launched(SessionStartActivity::class.java)
        launched(MainActivity::class.java)
        assertEquals(3, launched(DetailedTaskActivity::class.java).intent.getIntExtra("app_id", 0))
        waitUntil { BackendStandIn.pushToken(REGISTERED_DEVICE) == RxFcm.Notifications.currentToken()!!.blockingFirst() }
    }
}
