package earn.cashday.money

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.GET_ACCOUNTS
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import earn.cashday.money.backend.BackendStandIn
import earn.cashday.money.detailedtask.DetailedTaskActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The device the backend stand-in's seed knows. */
const val REGISTERED_DEVICE = "registered-device"

val app: App get() = RuntimeEnvironment.getApplication() as App

/** Backend stand-in up and fresh, this device's id, and the five permissions the start asks for. */
fun prepare(deviceId: String = REGISTERED_DEVICE, grant: Boolean = true) {
    BackendStandIn.start()
    BackendStandIn.reset()
    if (grant) shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, GET_ACCOUNTS)
    shadowOf(app.getSystemService(TelephonyManager::class.java)).setDeviceId(deviceId)
    // Android creates the manifest's providers at process start; Robolectric leaves this one lazy.
    Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider::class.java)
    // No Google Play services here: the advertising-id service Audience Network binds to is absent.
    shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
}

/** Runs the main looper (and lets background threads work) until the condition holds. */
fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}

/** Lets the app run for [ms]: background threads work while the main looper keeps up. */
fun settle(ms: Long) {
    val end = System.currentTimeMillis() + ms
    do {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    } while (System.currentTimeMillis() < end)
}

fun toastText(): String? = ShadowToast.getTextOfLatestToast()

/** Waits for the app to start the given activity; returns the intent it started it with. */
fun startedIntent(cls: Class<out Activity>): android.content.Intent {
    var intent: android.content.Intent? = null
    waitUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == cls.name }?.also { intent = it } != null }
    return intent!!
}

/** Waits for the app to start the given activity and starts it the way the host does. */
fun <T : Activity> launched(cls: Class<T>): T = Robolectric.buildActivity(cls, startedIntent(cls)).setup().get()

/**
 * Launches SplashActivity and follows every activity the app starts until none starts for [quietMs];
 * returns the last one.
 */
fun runApp(quietMs: Long = 4000): Activity {
    var top: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    var quietSince = System.currentTimeMillis()
    while (System.currentTimeMillis() - quietSince < quietMs) {
        // The app's clock runs five times faster than the wall clock, so its timeouts come in time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val next = shadowOf(app).nextStartedActivity
        if (next?.component != null && next.component!!.packageName == app.packageName) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            top = Robolectric.buildActivity(cls, next).setup().get()
            quietSince = System.currentTimeMillis()
        } else Thread.sleep(20)
    }
    return top
}

/** The texts a user sees on the screen: every shown TextView. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/** The user's balance as the server keeps it. */
fun serverBalance(device: String = REGISTERED_DEVICE) =
    earn.cashday.money.api.Repository.fundsRepo.getFundsData(device).execute().body()!!.balance.userBalance

/** A task's screen as the task list opens it, with the id as "app_id" (none when null). */
fun details(id: Int?): DetailedTaskActivity = Robolectric.buildActivity(DetailedTaskActivity::class.java,
    Intent(app, DetailedTaskActivity::class.java).apply { id?.let { putExtra("app_id", it) } }).setup().get()

fun DetailedTaskActivity.proceed() = findViewById<View>(R.id.but_detailed_proceed).performClick()
