/*
 * Runs the sign-up screen: it looks up the device location, shows a loading view until that ends,
 * and then puts a RegisterFragment into frame_auth_container, with the location and city when one
 * was found. Activity results take one of three paths: VK login results go to a closure that a
 * fragment installs through setVkLoginResult, an accepted location-settings request restarts
 * location updates, and any other result falls back to a RegisterFragment with no arguments.
 */
package earn.cashday.money.auth.screens

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.support.v4.content.ContextCompat
import android.view.MenuItem

import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError

import earn.cashday.money.R
import earn.cashday.money.base_arch.BaseActivity
import earn.cashday.money.base_arch.dummy.EmptyPresenter
import earn.cashday.money.extensions.gone
import earn.cashday.money.extensions.isGpsSensorExists
import earn.cashday.money.extensions.log
import earn.cashday.money.utils.LocationRetriever

import kotlinx.android.synthetic.main.activity_auth.*

import org.jetbrains.anko.bundleOf

class AuthActivity : BaseActivity<EmptyPresenter>() {

    /**
     * Built in initViews; onStart and onStop use it, so initViews must have run before them.
     */
    private lateinit var locationRetriever: LocationRetriever
    /**
     * Must be set through setVkLoginResult before a VK login starts, because both VK callbacks in
     * onActivityResult invoke it.
     */
    private lateinit var onVkLogin: (result: Boolean) -> Unit

    override fun getLayoutId() = R.layout.activity_auth

    override fun createPresenter() =
        EmptyPresenter(this)

    override fun initViews() {
        // The callback gets a Location or null, and in both cases it removes the loading view
        // before the register screen replaces it.
        locationRetriever = LocationRetriever(this) { location: Location? ->
            hideLoadingView()
            if (location != null) {
                replaceFragment(
                    R.id.frame_auth_container,
                    RegisterFragment::class.java.newInstance().apply {
                        // Example: a found location gives arguments with the keys location and
                        // city, where the city is resolved by the retriever from that same
                        // location.
                        arguments = bundleOf(
                            "location" to location,
                            "city" to locationRetriever.getCityName(location)
                        )
                    },
                    "RegisterFragment"
                )
            } else {
                // With a null location the register screen still opens, but with an empty argument
                // bundle.
                replaceFragment(
                    R.id.frame_auth_container,
                    RegisterFragment::class.java.newInstance().apply { arguments = bundleOf() },
                    "RegisterFragment"
                )
            }
        }
        // Devices without a GPS sensor skip the Google settings dialog.
        if (isGpsSensorExists()) {
            locationRetriever.createGoogleDialog()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            // The up arrow leaves the current fragment and hides the arrow again; returning true
            // marks the event as handled.
            android.R.id.home -> {
                popBackStack()
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // VKSdk.onActivityResult returns false for results that are not VK's. VK's own results,
        // handed to the callback below, go straight to super and return.
        if (VKSdk.onActivityResult(requestCode,
                resultCode,
                data,
                object : VKCallback<VKAccessToken> {
                    override fun onResult(res: VKAccessToken) {
                        onVkLogin.invoke(res.accessToken.isNotEmpty())
                    }

                    override fun onError(error: VKError) {
                        log("VK", "onError: ")
                        onVkLogin.invoke(false)
                    }
                })) return super.onActivityResult(requestCode, resultCode, data)
        else if (requestCode == LocationRetriever.REQUEST_LOCATION_SETTINGS && resultCode == Activity.RESULT_OK) {
            // The user accepted the location settings, so updates are requested now, and the
            // retriever callback will later show the register screen.
            locationRetriever.requestUpdates()
        } else {
            // Any other non-VK result, including a declined settings request, opens the register
            // screen without a location.
            replaceFragment(
                R.id.frame_auth_container,
                RegisterFragment::class.java.newInstance().apply { arguments = bundleOf() },
                "RegisterFragment"
            )
        }
        // Only non-VK results reach this point, so the loading view is hidden once one of the
        // paths above has been chosen.
        hideLoadingView()
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        // The retriever stays connected only while the activity is visible; onStop disconnects it
        // before calling super.onStop.
        locationRetriever.connect()
    }

    override fun onStop() {
        locationRetriever.disconnect()
        super.onStop()
    }

    /**
     * Called by a fragment just before it starts a VK login; true means a non-empty access token
     * came back, false means VK reported an error.
     */
    fun setVkLoginResult(onResult: (result: Boolean) -> Unit) {
        onVkLogin = onResult
    }

    /**
     * Hides the progress bar and GPS text and gives the container a white background; it runs
     * whenever location handling ends.
     */
    private fun hideLoadingView() {
        progress_auth.gone()
        tv_gps_auth.gone()
        frame_auth_container.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
    }

}
