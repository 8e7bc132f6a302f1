/*
 * Registration screen shown inside the auth activity. It takes an optional city and Location from
 * its arguments, keeping preset defaults when either is absent, and passes the promo code, city
 * and coordinates to the presenter when the register button is pressed. A checkbox-driven flag
 * blocks registration until the policy is accepted. The sign-in link opens a login fragment with
 * the same city and coordinates. initViews calls getData first, so the click handlers always see
 * the values from the arguments.
 */
package earn.cashday.money.auth.screens

import android.location.Location
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import earn.cashday.money.R
import earn.cashday.money.auth.presentation.RegisterPresenter
import earn.cashday.money.auth.presentation.RegisterView
import earn.cashday.money.base_arch.BaseFragment
import earn.cashday.money.extensions.report
import earn.cashday.money.extensions.retrieveString
import earn.cashday.money.extensions.withHtml
import earn.cashday.money.sessionstart.SessionStartActivity

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

class RegisterFragment : BaseFragment<AuthActivity, RegisterPresenter>(), RegisterView {

    companion object {
        const val ARG_CITY = "city"
        const val ARG_LOCATION = "location"
    }

    /**
     * Starts true but is overwritten in initViews with the checkbox's initial state, then kept in
     * sync by its listener.
     */
    private var isPolicyChecked = true
    /**
     * These defaults are used when the arguments carry no city or no location.
     */
    private var city = "Москва"
    private var lat = 55.755f
    private var lon = 37.617f

    override fun getLayoutId() = R.layout.fragment_register

    override fun createPresenter() = RegisterPresenter(this)

    override fun initViews(rootView: View?) {
        getData()
        actionBar?.setTitle(R.string.register_fragment_title.retrieveString())
        view!!.findViewById<TextView>(R.id.tv_register_policy).apply {
            movementMethod = LinkMovementMethod.getInstance()
        }
        view!!.findViewById<TextView>(R.id.tv_register_sign_in).apply {
            text = getString(R.string.register_through_social).withHtml()
        }
        // Reads the layout's initial checked state before the change listener exists, so the flag
        // matches what the user sees.
        view!!.findViewById<CheckBox>(R.id.checkbox_register_policy).apply {
            isPolicyChecked = isChecked
        }
        initClicks()
    }

    private fun getData() {
        // A missing city becomes an empty string, so a missing or an empty city both keep the
        // default.
        val cityFromArgs: String = arguments?.getString(ARG_CITY) ?: ""
        val locationFromArgs: Location? = arguments?.getParcelable(ARG_LOCATION)

        if (cityFromArgs.isNotEmpty()) city = cityFromArgs
        if (locationFromArgs != null) {
            // Latitude and longitude are narrowed from Double to Float for the presenter.
            lat = locationFromArgs.latitude.toFloat()
            lon = locationFromArgs.longitude.toFloat()
        }
    }

    private fun initClicks() {
        view!!.findViewById<CheckBox>(R.id.checkbox_register_policy)
            .setOnCheckedChangeListener { _, isChecked ->
                isPolicyChecked = isChecked
            }
        view!!.findViewById<AppCompatButton>(R.id.button_register).setOnClickListener {
            // While unchecked, the presenter is never called and a policy error message is
            // reported instead.
            if (isPolicyChecked)
                presenter.register(
                    view!!.findViewById<AppCompatEditText>(R.id.et_promo).text?.toString(),
                    city,
                    lat,
                    lon,
                    {
                        // Success callback: opens the session-start activity and finishes the auth
                        // activity.
                        activity.let {
                            it.startActivity<SessionStartActivity>()
                            it.finish()
                        }
                    }
                )
            else R.string.register_policy_exception.report()
        }
        view!!.findViewById<TextView>(R.id.tv_register_sign_in).setOnClickListener {
            activity.addFragment(
                R.id.frame_auth_container,
                LoginFragment::class.java.newInstance().apply {
                    // The city uses the ARG_CITY key, but the coordinates go as separate Float
                    // values under "lat" and "lon", not as a Location under ARG_LOCATION.
                    arguments = bundleOf(
                        ARG_CITY to city,
                        "lat" to lat,
                        "lon" to lon
                    )
                },
                "LoginFragment"
            )
        }
    }
}
