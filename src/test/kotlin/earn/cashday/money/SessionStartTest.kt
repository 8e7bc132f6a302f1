/*
 * Follows the known device from SplashActivity through SessionStartActivity. On success, settings
 * and task tables load and MainActivity opens. Each failure path (no network, refused permissions,
 * unreachable settings, newer store version) must stop without opening any of the app's screens.
 * session builds the splash with an app_id and returns the session screen it launched.
 * nothingStarted drains every recorded start and asserts that none belongs to the app's package.
 * System properties for the probe port and store version are reset in finally blocks.
 */
package earn.cashday.money

import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Typeface
import android.os.Looper
import android.widget.TextView
import earn.cashday.money.backend.BackendStandIn
import earn.cashday.money.detailedtask.DetailedTaskActivity
import earn.cashday.money.extensions.dao
import earn.cashday.money.main.MainActivity
import earn.cashday.money.sessionstart.SessionStartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date

/** Start and session for the seed's known device (the unknown device's way to AuthActivity is in AuthTest). */
@RunWith(RobolectricTestRunner::class)
class SessionStartTest {

    private fun session(appId: Int = 0): SessionStartActivity {
        // The appId travels in the splash intent; appId 2 later reaches DetailedTaskActivity
        // through MainActivity.
        Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java).putExtra("app_id", appId)).setup()
        return launched(SessionStartActivity::class.java)
    }

    /** Lets the app run a while, then checks it started none of its screens. */
    private fun nothingStarted() {
        settle(500)
        // generateSequence keeps taking nextStartedActivity until it returns null, so the list
        // holds every start since the last read. Intents with no component, or for another
        // package, are filtered out.
        assertEquals(emptyList<Intent>(), generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component?.packageName == app.packageName }.toList())
    }

    @Test
    fun knownDeviceGetsSettingsTasksAndMainScreen() {
        prepare()
        // An old lastUpdateDate makes the session reset videoCount from 7 to 0 and store today's
        // date. The second session finds today's date already stored and keeps videoCount 3.
        App.prefs.lastUpdateDate = "2000/01/01"
        App.prefs.videoCount = 7
        session(appId = 2)
        val controller = Robolectric.buildActivity(MainActivity::class.java, startedIntent(MainActivity::class.java)).setup()
        val main = controller.get()
        assertEquals(2, startedIntent(DetailedTaskActivity::class.java).getIntExtra("app_id", 0))
        // Back from the task's screen, the main screen stays.
        controller.pause().resume()
        nothingStarted()
        // App's default font (Calligraphy) reaches the screens.
        assertNotEquals(Typeface.DEFAULT, main.findViewById<TextView>(R.id.tv_toolbar_balance).typeface)
        // Rows with taskType 1 carry divider titles: app 0 has the new-tasks one and app −1 the
        // local one. Apps −2 to −5 take the task_titles in order.
        assertEquals(listOf(0 to 1, 1 to 0, 2 to 0, 3 to 0), dao.getApps()!!.map { it.id to it.taskType })
        assertEquals(listOf(-1 to 1, -2 to 2, -3 to 2, -4 to 2, -5 to 2), dao.getLocalApps().map { it.id to it.taskType })
        assertEquals(listOf(app.getString(R.string.tasks_divider_new_tasks), app.getString(R.string.tasks_divider_local_tasks))
                + app.resources.getStringArray(R.array.task_titles), listOf(dao.getAppById(0)!!.name) + dao.getLocalApps().map { it.name })
        with(App.prefs) {
            assertEquals(listOf(2.5f, 0.5f, 3f, 1f, 10, "u20BD"), listOf(taskPrice, videoPrice, vkPrice, offerWallPrice, videoLimit, currency))
            assertEquals(0 to SimpleDateFormat("yyyy/MM/dd").format(Date()), videoCount to lastUpdateDate)
        }
        App.prefs.videoCount = 3
        session()
        launched(MainActivity::class.java)
        assertEquals(3, App.prefs.videoCount)
    }

    private fun noNetworkDialog(previous: AlertDialog? = null): AlertDialog {
        // Waits for a showing dialog other than previous, so the relaunched screen's dialog is not
        // mistaken for the first one.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== previous && it.isShowing } }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.dialog_no_network_connection_message), shadowOf(dialog).message)
        return dialog
    }

    private fun AlertDialog.click(button: Int) {
        getButton(button).performClick()
        // Idling the main looper runs the work the click posts, such as finishing or relaunching
        // the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun unreachableNetworkOffersRetryAndExit() {
        prepare()
        val port = System.getProperty("cashday.probe.port")
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the session's connectivity probe fails.
        System.setProperty("cashday.probe.port", ServerSocket(0).use { it.localPort }.toString())
        try {
            val first = session()
            val dialog = noNetworkDialog()
            // Positive means retry: the first screen finishes and starts a fresh
            // SessionStartActivity, which the test builds from the recorded intent. Negative on
            // that screen's dialog exits with nothing started.
            dialog.click(BUTTON_POSITIVE)
            assertTrue(first.isFinishing)
            val relaunch = shadowOf(app).nextStartedActivity
            assertEquals(SessionStartActivity::class.java.name, relaunch.component!!.className)
            val second = Robolectric.buildActivity(SessionStartActivity::class.java, relaunch).setup().get()
            noNetworkDialog(dialog).click(BUTTON_NEGATIVE)
            assertTrue(second.isFinishing)
            nothingStarted()
        } finally {
            System.setProperty("cashday.probe.port", port)
        }
    }

    @Test
    fun refusedPermissionsStopWithMessage() {
        prepare(grant = false)
        val start = session()
        waitUntil { shadowOf(start).lastRequestedPermission != null }
        val asked = shadowOf(start).lastRequestedPermission
        // All five permissions are requested at once; denying every one ends with the permissions
        // toast.
        assertEquals(5, asked.requestedPermissions.size)
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(5) { PERMISSION_DENIED })
        waitUntil { toastText() == app.getString(R.string.error_permissions) }
        nothingStarted()
    }

    @Test
    fun permissionDialogResumeStartsOneSession() {
        prepare(grant = false)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val controller = Robolectric.buildActivity(SessionStartActivity::class.java, startedIntent(SessionStartActivity::class.java)).setup()
        val start = controller.get()
        waitUntil { shadowOf(start).lastRequestedPermission != null }
        val asked = shadowOf(start).lastRequestedPermission
        // The dialog pauses the screen; the answer comes just before it resumes.
        controller.pause()
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // The permissions are granted both in the shadow and through the callback before resume,
        // to check that the answer plus the resume start only one session, counted as a single
        // MainActivity start.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(5) { PERMISSION_GRANTED })
        controller.resume()
        settle(5000)
        assertEquals(1, generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun unreachableSettingsAreReported() {
        prepare()
        // Only the settings endpoint fails, so the session shows the generic error and opens
        // nothing.
        BackendStandIn.unreachable = setOf("tasks/settings")
        session()
        waitUntil { toastText() == app.getString(R.string.all_some_error) }
        nothingStarted()
    }

    @Test
    fun newerStoreVersionOpensUpdateLinkInstead() {
        prepare()
        // With the store version set to 1.1, the session opens the market page for this package
        // instead of the app's screens.
        System.setProperty("cashday.store.version", "1.1")
        try {
            session()
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            val link = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to "market://details?id=${app.packageName}", link.action to link.dataString)
            nothingStarted()
        } finally {
            System.clearProperty("cashday.store.version")
        }
    }
}
