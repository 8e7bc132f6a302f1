/*
 * Lets the user sign in with Facebook or VK, then registers them through RegisterPresenter with a
 * promo code and the city and coordinates from the fragment arguments. Each click starts the
 * chosen SDK login. Facebook results come back through this fragment's onActivityResult and the
 * CallbackManager, while VK results reach the host AuthActivity, which calls the closure set here.
 * A successful login calls register, and the closure passed to the presenter opens
 * SessionStartActivity.
 */
package earn.cashday.money.auth.screens

import android.content.Intent
import android.view.View

import com.crashlytics.android.Crashlytics
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.vk.sdk.VKScope
import com.vk.sdk.VKSdk

import earn.cashday.money.R
import earn.cashday.money.auth.presentation.RegisterPresenter
import earn.cashday.money.auth.presentation.RegisterView
import earn.cashday.money.base_arch.BaseFragment
import earn.cashday.money.extensions.log
import earn.cashday.money.extensions.report
import earn.cashday.money.extensions.retrieveString
import earn.cashday.money.sessionstart.SessionStartActivity

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.fragment_login.*

import org.jetbrains.anko.startActivity

class LoginFragment : BaseFragment<AuthActivity, RegisterPresenter>(), RegisterView {

    /**
     * Created on first access; onActivityResult and loginThroughFacebook share this one instance,
     * so the registered callback sees the results forwarded to it.
     */
    private val fbCallbackManager by lazy(LazyThreadSafetyMode.NONE) { CallbackManager.Factory.create() }
    /**
     * Becomes null when the arguments or the city key are missing.
     */
    private var city: String? = ""
    private var lat: Float = 0f
    private var lon: Float = 0f

    override fun getLayoutId() = R.layout.fragment_login

    override fun createPresenter() =
        RegisterPresenter(this)

    override fun initViews(rootView: View?) {
        getData()
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.title = retrieveString(R.string.login_fragment_title)
        initClicks()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This forwarding is what lets the Facebook callback registered in loginThroughFacebook
        // run.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun getData() {
        city = arguments?.getString(ARG_CITY)
        // With no arguments the coordinates fall back to 0f; Bundle.getFloat also returns 0 for a
        // missing key.
        lat = arguments?.getFloat(ARG_LAT) ?: 0f
        lon = arguments?.getFloat(ARG_LON) ?: 0f
    }

    private fun initClicks() {
        // The promo code is read on click so the value entered by the user is used
        iv_sharing_facebook.setOnClickListener { loginThroughFacebook(et_promo.text.toString()) }
        iv_sharing_vk.setOnClickListener { loginThroughVk(et_promo.text.toString()) }
    }

    /**
     * Starts the Facebook login and then registers the callback on the same LoginManager; only
     * onSuccess goes on to registration, cancel just logs, and an error is logged, sent to
     * Crashlytics and shown to the user.
     */
    private fun loginThroughFacebook(promoCode: String) =
        LoginManager.getInstance().logInWithReadPermissions(this, mutableListOf("public_profile"))
            .also {
                LoginManager.getInstance()
                    .registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {
                        override fun onSuccess(result: LoginResult?) {
                            log("FACEBOOK", "Success")
                            register(promoCode)
                        }

                        override fun onCancel() {
                            log("FACEBOOK", "Login canceled")
                        }

                        override fun onError(error: FacebookException?) {
                            log("FACEBOOK", "onError: ${error?.message}")
                            Crashlytics.logException(error)
                            report(R.string.all_some_error)
                        }
                    })
            }

    /**
     * The result closure is installed on the activity before the VK login starts, because
     * AuthActivity.onActivityResult invokes it.
     */
    private fun loginThroughVk(promoCode: String) {
        activity
            .setVkLoginResult { if (it) register(promoCode) else report(R.string.all_some_error) }
        VKSdk.login(activity, VKScope.WALL)
    }

    /**
     * Example: promo ABC with no fragment arguments sends ABC, null, 0f and 0f to the presenter.
     */
    private fun register(promo: String) =
        presenter.register(promo, city, lat, lon) {
            activity.startActivity<SessionStartActivity>()
        }

    /**
     * Argument keys read by getData.
     */
    companion object {
        const val ARG_CITY = "city"
        const val ARG_LAT = "lat"
        const val ARG_LON = "lon"
    }
}
