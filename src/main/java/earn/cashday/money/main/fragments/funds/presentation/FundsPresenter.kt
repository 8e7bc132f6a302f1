/*
 * Sends the funds screen's network requests through Repository.fundsRepo, each keyed by
 * App.deviceId and enqueued asynchronously with Retrofit callbacks. Every callback branches on the
 * HTTP status code. Success hands the body's data to the view or to a caller's lambda. Known error
 * codes map to specific string messages through report, and every other code gets a generic error.
 * A transport failure is logged, and all requests except updateBalance also show the generic
 * error.
 */
package earn.cashday.money.main.fragments.funds.presentation

import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.api.HTTP_NO_ENOUGH_FUNDS
import earn.cashday.money.api.HTTP_NO_USER
import earn.cashday.money.api.HTTP_SUCCESS
import earn.cashday.money.api.Repository
import earn.cashday.money.api.models.PaymentSystemModel
import earn.cashday.money.api.responses.BalanceResponse
import earn.cashday.money.api.responses.CheckResponse
import earn.cashday.money.api.responses.FundsResponse
import earn.cashday.money.api.responses.PaymentSystemsResponse
import earn.cashday.money.base_arch.presentation.BasePresenter
import earn.cashday.money.extensions.log
import earn.cashday.money.extensions.report
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FundsPresenter(override val view: FundsView) : BasePresenter() {

    /**
     * Refreshes the balance and caches referralBalance in App.prefs; when the body or field is
     * null, 0f is written. A network failure here is only logged, so the user sees no message.
     */
    fun updateBalance() {
        Repository.fundsRepo.getFundsData(App.deviceId).enqueue(object : Callback<FundsResponse> {

            override fun onResponse(call: Call<FundsResponse>?, response: Response<FundsResponse>?) {
                // The response is nullable, so a null response gives a null code and falls to the
                // else branch; the same holds in every callback below.
                when (response?.code()) {
                    HTTP_SUCCESS -> {
                        view.updateUi(response.body()?.balance)
                        App.prefs.referralBalance = response.body()?.balance?.referralBalance ?: 0f
                    }

                    HTTP_NO_USER -> report(R.string.all_no_user_found)

                    else -> report(R.string.all_some_error)
                }
            }

            override fun onFailure(call: Call<FundsResponse>?, t: Throwable?) {
                log("BALANCE", "OnFailure: ${t?.message}")
            }
        })
    }

    /**
     * Asks the server whether the amount can be withdrawn without committing it. On success the
     * dialog receives the body even if it is null, and the balance shown is not refreshed.
     */
    fun checkBalance(amount: Float) {
        Repository.fundsRepo.checkBalance(App.deviceId, amount).enqueue(object : Callback<CheckResponse> {
            override fun onFailure(call: Call<CheckResponse>?, t: Throwable?) {
                log("TRANSFER", "OnFailure: ${t?.message}")
                report(R.string.all_some_error)
            }

            override fun onResponse(call: Call<CheckResponse>?, response: Response<CheckResponse>?) {
                when (response?.code()) {
                    HTTP_SUCCESS -> view.showCheckResponseDialog(response.body())

                    HTTP_NO_ENOUGH_FUNDS -> report(R.string.all_not_enough_funds)

                    else -> report(R.string.all_some_error)
                }
            }
        })
    }

    /**
     * Commits a withdrawal of amount to account; paymentSystemName is passed through even when
     * null. On success it shows the released message and refreshes the UI from the returned
     * balance.
     */
    fun requestFunds(account: String, amount: Float, paymentSystemName: String?) {
        Repository.fundsRepo
                .requestFunds(App.deviceId, account, amount, paymentSystemName)
                .enqueue(object : Callback<BalanceResponse> {

            override fun onFailure(call: Call<BalanceResponse>?, t: Throwable?) {
                log("RELEASE", "OnFailure: ${t?.message}")
                report(R.string.all_some_error)
            }

            override fun onResponse(call: Call<BalanceResponse>?, response: Response<BalanceResponse>?) {
                when (response?.code()) {
                    HTTP_SUCCESS -> {
                        report(R.string.funds_money_released)
                        view.updateUi(response.body()?.balance)
                    }

                    HTTP_NO_ENOUGH_FUNDS -> report(R.string.all_not_enough_funds)

                    else -> report(R.string.all_some_error)
                }
            }
        })
    }

    /**
     * Results go to block rather than the view, and block runs only on HTTP_SUCCESS, so after a
     * failure or error code the caller's block is never called. canReleaseFunds becomes false when
     * the body or flag is missing.
     */
    fun getPaymentSystems(block: (list: List<PaymentSystemModel>?, canReleaseFunds: Boolean) -> Unit) {
        Repository.fundsRepo.getPaymentSystems(App.deviceId).enqueue(object : Callback<PaymentSystemsResponse> {
            override fun onFailure(call: Call<PaymentSystemsResponse>?, t: Throwable?) {
                log("PAYMENT_SYSTEMS", "OnFailure: ${t?.message}")
                report(R.string.all_some_error)
            }

            override fun onResponse(call: Call<PaymentSystemsResponse>?, response: Response<PaymentSystemsResponse>?) {
                when (response?.code()) {
                    HTTP_SUCCESS -> block(addPaymentSystemIcons(response.body()?.data), response.body()?.canReleaseFunds ?: false)

                    HTTP_NO_USER -> report(R.string.all_no_user_found)

                    else -> report(R.string.all_some_error)
                }
            }
        })
    }

    /**
     * Takes no amount, so the server decides what moves. HTTP_NO_ENOUGH_FUNDS maps to the
     * referral-specific message, not the general one used by the withdrawal calls.
     */
    fun doTransfer() {
        Repository.fundsRepo.transferFunds(App.deviceId).enqueue(object : Callback<FundsResponse> {
            override fun onResponse(call: Call<FundsResponse>?, response: Response<FundsResponse>?) {
                when (response?.code()) {
                    HTTP_SUCCESS -> view.updateUi(response.body()?.balance)

                    HTTP_NO_USER -> report(R.string.all_no_user_found)

                    HTTP_NO_ENOUGH_FUNDS -> report(R.string.funds_referral_not_enough_funds)

                    else -> report(R.string.all_some_error)
                }
            }

            override fun onFailure(call: Call<FundsResponse>?, t: Throwable?) {
                log("TRANSFER", "OnFailure: ${t?.message}")
                report(R.string.all_some_error)
            }
        })
    }

    /**
     * Sets each model's icon in place and returns the same list, or null for null input. Names
     * match exactly and case-sensitively, so "visa" or any unlisted name falls to the mastercard
     * drawable.
     */
    private fun addPaymentSystemIcons(items: List<PaymentSystemModel>?): List<PaymentSystemModel>? {
        items?.forEach {
            when (it.name) {
                "Mts" -> it.icon = R.drawable.ic_mts
                "Beeline" -> it.icon = R.drawable.ic_beeline
                "Megafon" -> it.icon = R.drawable.ic_megafon
                "Tele2" -> it.icon = R.drawable.ic_tele2
                "Visa" -> it.icon = R.drawable.ic_visa
                "Webmoney" -> it.icon = R.drawable.ic_web_money
                "Yandex" -> it.icon = R.drawable.ic_yandex
                "Qiwi" -> it.icon = R.drawable.ic_qiwi
                "Vodafone" -> it.icon = R.drawable.ic_vodafone
                "Kyivstar" -> it.icon = R.drawable.ic_kyivstar
                "Lifecell" -> it.icon = R.drawable.ic_lifecell
                else -> it.icon = R.drawable.ic_mastercard
            }
        }
        return items
    }
}
