/*
 * Credits the user after a rewarded video or an offer-wall payout by calling the tasks service
 * with the device id. It then turns the HTTP status of the asynchronous reply into a message
 * through report. Both methods only enqueue the call and return at once, and the outcome arrives
 * later in the callback.
 */
package earn.cashday.money.ads.fragments.presentation

import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.api.BaseResponse
import earn.cashday.money.api.HTTP_NO_USER
import earn.cashday.money.api.HTTP_SUCCESS
import earn.cashday.money.api.Repository
import earn.cashday.money.base_arch.presentation.BasePresenter
import earn.cashday.money.extensions.log
import earn.cashday.money.extensions.randomize
import earn.cashday.money.extensions.report
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdPresenter(override val view: AdView) : BasePresenter() {

    fun payForVideoAd() {
        // Only the device id is sent here. No amount goes from the client for a video.
        Repository.taskRepo.doneVideo(App.deviceId).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                // A null response gives a null code, so the when falls to else and shows the
                // generic error. The body's result flag is never read.
                when (response?.code()) {
                    HTTP_SUCCESS -> {
                        // When randomize equals 1, a success shows ad_random_message instead of
                        // payment_success.
                        if (randomize == 1) {
                            report(R.string.ad_random_message)
                        } else {
                            report(R.string.payment_success)
                        }
                    }
                    HTTP_NO_USER -> report(R.string.all_no_user_found)
                    else -> report(R.string.all_some_error)
                }
            }

            // This is reached on network or conversion errors, not on non-200 statuses. Those go
            // to onResponse.
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                log("VIDEO", "FailurePayment: ${t?.message}")
                report(R.string.all_some_error)
            }
        })
    }

    fun payForOfferWall(amount: Float) {
        // The caller's amount is forwarded unchanged, so 0 or a negative value is not checked
        // here.
        Repository.taskRepo.payToUser(App.deviceId, amount).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                when (response?.code()) {
                    HTTP_SUCCESS -> {
                        report(R.string.payment_success)
                    }
                    HTTP_NO_USER -> report(R.string.all_no_user_found)
                    else -> report(R.string.all_some_error)
                }
            }

            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                log("OFFER_WALL", "FailurePayment: ${t?.message}")
                report(R.string.all_some_error)
            }
        })
    }


}
