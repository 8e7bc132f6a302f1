/*
 * Registers this device with the server and turns the outcome into either the caller's success
 * callback or a reported error message. register builds the request from the fixed android device
 * type and App.deviceId, then enqueues it, so the reply arrives later through the callback instead
 * of blocking the caller.
 */
package earn.cashday.money.auth.presentation

import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.api.HTTP_SUCCESS
import earn.cashday.money.api.HTTP_WRONG_PROMO
import earn.cashday.money.api.Repository
import earn.cashday.money.api.responses.RegisterResponse
import earn.cashday.money.base_arch.presentation.BasePresenter
import earn.cashday.money.extensions.log
import earn.cashday.money.extensions.report
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterPresenter(override val view: RegisterView) : BasePresenter() {

    fun register(promo: String?, cityName: String?, lat: Float, lon: Float, onSuccess: () -> Unit) {
        // An empty promo string is turned into null, so no referral code field is sent.
        Repository.authRepo
            .register("android", App.deviceId, promo?.takeIf { it.isNotEmpty() }, cityName, lat, lon)
            .enqueue(object : Callback<RegisterResponse> {
                override fun onFailure(call: Call<RegisterResponse>?, t: Throwable?) {
                    log("REGISTER", "onFailure: ${t?.message}")
                    report(R.string.all_some_error)
                }

                override fun onResponse(
                    call: Call<RegisterResponse>?,
                    response: Response<RegisterResponse>?
                ) {
                    // A null response falls to the else branch, as does any status code other than
                    // the two handled ones.
                    when (response?.code()) {
                        HTTP_SUCCESS -> onSuccess()
                        HTTP_WRONG_PROMO -> report(R.string.error_wrong_promo)
                        else -> report(R.string.all_some_error)
                    }
                }
            })
    }
}
