/*
 * Drives an unregistered device under Robolectric from SplashActivity through SessionStartActivity
 * to AuthActivity, then registers through the form, Facebook or VK and checks that
 * SessionStartActivity is started next. Results are checked on the server side: registered() gives
 * the city, latitude and longitude stored for the device, and seedFriends() gives the friend count
 * of REGISTERED_DEVICE, expected to be 1 after a registration with promo CD1001. Location is
 * shaped through the LocationManager and Geocoder shadows, so the form appears either at once from
 * a known fix or after the retriever's ten-second wait.
 */
package earn.cashday.money

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.Parcelable
import android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.vk.sdk.VKServiceActivity
import earn.cashday.money.api.Repository
import earn.cashday.money.auth.screens.AuthActivity
import earn.cashday.money.backend.BackendStandIn
import earn.cashday.money.sessionstart.SessionStartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Registration, social sign-in, and an unknown device's way to AuthActivity. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val device = "new-device"

    /** Splash -> SessionStartActivity -> (login 401) AuthActivity; [beforeStart] runs between its onCreate and onStart. */
    private fun authScreen(beforeStart: (AuthActivity) -> Unit = {}): AuthActivity {
        prepare(device)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        launched(SessionStartActivity::class.java)
        // The screen is built from the intent SessionStartActivity started and is only created
        // here, so beforeStart can seed location and geocoder before the rest of the lifecycle
        // runs.
        val controller = Robolectric.buildActivity(AuthActivity::class.java, startedIntent(AuthActivity::class.java)).create()
        beforeStart(controller.get())
        return controller.start().postCreate(null).resume().visible().get()
    }

    /** No fix comes (providers on, none known): the form comes after the retriever's 10 s. */
    private fun AuthActivity.form() = apply {
        // The form is absent while the lookup waits for a fix; idling the main looper for ten
        // seconds lets the retriever's timeout deliver null.
        assertNull(findViewById(R.id.button_register))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitUntil { findViewById<View>(R.id.button_register) != null }
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Reads a private field by reflection; getDeclaredField finds only fields declared in the
     * object's own class, not inherited ones.
     */
    private fun <T> Any.field(name: String) = javaClass.getDeclaredField(name).run { isAccessible = true; get(this@field) } as T

    /** City, lat, lng the server stored (no endpoint returns them). */
    private fun registered() = BackendStandIn.registeredPlace(device)

    private fun seedFriends() = Repository.referralsRepo.getReferralData(REGISTERED_DEVICE).execute().body()!!.friends

    private fun startedSession() = startedIntent(SessionStartActivity::class.java)

    @Test
    fun locatedDeviceRegistersWithItsCityAndPromo() {
        val auth = authScreen { a ->
            val fix = Location("gps").apply { latitude = 59.9386; longitude = 30.3141 }
            // A last known gps fix lets the retriever answer at once, so no idling is needed
            // before the form appears.
            shadowOf(a.getSystemService(LocationManager::class.java)).setLastKnownLocation("gps", fix)
            // The geocoder is the retriever's private instance, reached through the activity's
            // locationRetriever field, so its shadow answers with this locality.
            shadowOf(a.field<Any>("locationRetriever").field<Geocoder>("geocoder"))
                .setFromLocation(listOf(Address(java.util.Locale.ROOT).apply { locality = "Санкт-Петербург" }))
        }
        waitUntil { auth.findViewById<View>(R.id.button_register) != null }
        auth.findViewById<EditText>(R.id.et_promo).setText("CD1001")
        auth.window.decorView.click(R.id.button_register)
        startedSession()
        assertTrue(auth.isFinishing)
        // The stored place is the geocoded city followed by the fix's coordinates.
        assertEquals(listOf("Санкт-Петербург", 59.9386, 30.3141), registered())
        assertEquals(1, seedFriends())
    }

    @Test
    fun locationTurnedOnInSettingsGivesTheFormWithIt() {
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION_GPS, true)
        val manager = app.getSystemService(LocationManager::class.java)
        // With every provider disabled, the screen opens the location settings for a result
        // instead of looking the location up.
        manager.allProviders.forEach { shadowOf(manager).setProviderEnabled(it, false) }
        val auth = authScreen()
        val settings = shadowOf(auth).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        shadowOf(manager).setProviderEnabled("gps", true)
        shadowOf(auth.getSystemService(LocationManager::class.java))
            .setLastKnownLocation("gps", Location("gps").apply { latitude = 59.9386; longitude = 30.3141 })
        // Returning from settings with gps now enabled and a known fix leads to the form. Only
        // latitude and longitude are checked, because the geocoder has no answer here.
        shadowOf(auth).receiveResult(settings.intent, RESULT_OK, null)
        waitUntil { auth.findViewById<View>(R.id.button_register) != null }
        auth.window.decorView.click(R.id.button_register)
        startedSession()
        assertEquals(listOf(59.9386, 30.3141), registered()!!.drop(1))
    }

    @Test
    fun defaultPlacePolicyAndWrongPromo() {
        val auth = authScreen().form()
        val screen = auth.window.decorView
        auth.findViewById<CheckBox>(R.id.checkbox_register_policy).isChecked = false
        screen.click(R.id.button_register)
        assertEquals(app.getString(R.string.register_policy_exception), toastText())
        // Gives a request time to arrive before checking that nothing was stored.
        settle(500)
        assertNull(registered())

        auth.findViewById<CheckBox>(R.id.checkbox_register_policy).isChecked = true
        auth.findViewById<EditText>(R.id.et_promo).setText("NOPE")
        screen.click(R.id.button_register)
        waitUntil { toastText() == app.getString(R.string.error_wrong_promo) }
        assertNull(registered())

        auth.findViewById<EditText>(R.id.et_promo).setText("")
        screen.click(R.id.button_register)
        startedSession()
        // Without a fix, the stored place is Москва with these coordinates; the empty promo
        // registers where the wrong one was refused.
        assertEquals(listOf("Москва", 55.755, 37.617), registered())
    }

    /** The register form's sign-in link opens LoginFragment over it. */
    private fun AuthActivity.signIn(): View {
        window.decorView.click(R.id.tv_register_sign_in)
        // The fragment transaction is committed asynchronously, so the test waits until the
        // fragment's view exists.
        waitUntil { supportFragmentManager.findFragmentByTag("LoginFragment")?.view != null }
        return supportFragmentManager.findFragmentByTag("LoginFragment")!!.view!!
    }

    /** FacebookActivity answers as its LoginFragment does: a LoginClient.Result for the request it got. */
    private fun AuthActivity.facebookAnswers(factory: String, vararg args: Any?) {
        val started = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(FacebookActivity::class.java.name, started.component!!.className)
        val request = started.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")
        // Picks the Result factory by name and arity. The request is its first parameter, so
        // createErrorResult with two arguments matches the three-parameter method.
        val result = Class.forName("com.facebook.login.LoginClient\$Result").declaredMethods
            .first { it.name == factory && it.parameterCount == args.size + 1 }.apply { isAccessible = true }.invoke(null, request, *args)
        // RESULT_OK is sent for the error result too; the outcome is carried by the result object
        // itself.
        shadowOf(this).receiveResult(started, RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result as Parcelable))
    }

    @Test
    fun facebookSignInRegistersWithTypedPromo() {
        val auth = authScreen().form()
        auth.signIn().click(R.id.iv_sharing_facebook)
        auth.facebookAnswers("createErrorResult", "denied", "login failed")
        waitUntil { toastText() == app.getString(R.string.all_some_error) }

        // The result put the register form back (AuthActivity.onActivityResult), so the user opens sign-in again.
        val login = auth.signIn()
        // The promo is typed on the sign-in form this time, so the social registration carries it.
        login.findViewById<EditText>(R.id.et_promo).setText("CD1001")
        login.click(R.id.iv_sharing_facebook)
        auth.facebookAnswers("createTokenResult", AccessToken("fb-token", FacebookSdk.getApplicationId(), "42", listOf("public_profile"), null, null, null, null, null))
        startedSession()
        assertEquals(1, seedFriends())
    }

    /** VKServiceActivity gets the VK app's answer (token or cancel); its result goes back to AuthActivity. */
    private fun AuthActivity.vkAnswers(resultCode: Int, data: Intent?) {
        val started = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(VKServiceActivity::class.java.name, started.component!!.className)
        // Only constructed, not started, so none of its own lifecycle runs; onActivityResultPublic
        // feeds it the VK app's answer under the authorization request code.
        val vk = Robolectric.buildActivity(VKServiceActivity::class.java, started).get()
        vk.onActivityResultPublic(VKServiceActivity.VKServiceType.Authorization.outerCode, resultCode, data)
        shadowOf(this).receiveResult(started, shadowOf(vk).resultCode, shadowOf(vk).resultIntent)
    }

    private fun AuthActivity.closed() = waitUntil { supportFragmentManager.findFragmentByTag("LoginFragment") == null }

    @Test
    fun signInOpensWithUpClosesByUpOrBackAndSignsInThroughVk() {
        val auth = authScreen().form()
        assertEquals(R.id.frame_auth_container, (auth.signIn().parent as View).id)
        assertEquals(app.getString(R.string.login_fragment_title), auth.supportActionBar!!.title)
        // Sign-in shows the up arrow, and closing it by up clears that flag again.
        assertEquals(DISPLAY_HOME_AS_UP, auth.supportActionBar!!.displayOptions and DISPLAY_HOME_AS_UP)
        shadowOf(auth).clickMenuItem(android.R.id.home)
        auth.closed()
        assertEquals(0, auth.supportActionBar!!.displayOptions and DISPLAY_HOME_AS_UP)
        auth.signIn()
        auth.onBackPressed()
        auth.closed()

        val login = auth.signIn()
        login.click(R.id.iv_sharing_vk)
        // A cancelled VK answer ends in the general error toast.
        auth.vkAnswers(RESULT_CANCELED, null)
        waitUntil { toastText() == app.getString(R.string.all_some_error) }

        login.findViewById<EditText>(R.id.et_promo).setText("CD1001")
        login.click(R.id.iv_sharing_vk)
        // The token data is a query string carrying the access token and the user id.
        auth.vkAnswers(RESULT_OK, Intent().putExtra("extra-token-data", "access_token=vk-token&user_id=7"))
        startedSession()
        assertEquals(1, seedFriends())
    }
}
