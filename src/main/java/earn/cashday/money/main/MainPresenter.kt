/*
 * Sends this device's push token to the server as soon as the presenter is built, and reports the
 * result of the video-ad reward request. Both calls go through Repository, are keyed by
 * App.deviceId and are enqueued with Retrofit, so their callbacks arrive later. The reward outcome
 * reaches the user through report messages. The token outcome is only logged.
 */
package earn.cashday.money.main

import android.util.Log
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
import rx_fcm.internal.RxFcm

class MainPresenter(override val view: MainView) : BasePresenter() {
    /**
     * The token request starts in the constructor, so every new MainPresenter sends the token
     * again. If currentToken() yields null, the ?. skips subscribing and no token is sent.
     */
    init {
        RxFcm.Notifications.currentToken()
                ?.subscribe({ token ->
                    sendToken(token)
                }, { error ->
                    report("Error with push token: ${error.message}")
                })
    }

    fun payForVideoAd(userBalance: Float) {
        // Asks the server to credit a watched video for this device. userBalance plays no part in
        // the request.
        Repository.taskRepo.doneVideo(App.deviceId)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        // A null response gives a null code. That matches neither constant, so it
                        // falls to the generic error in the else branch.
                        when (response?.code()) {
                            HTTP_SUCCESS -> {
                                // On success, randomize equal to 1 shows ad_random_message in
                                // place of payment_success.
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

                    // Network failures are logged and shown with the generic error message.
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        log("VIDEO", "FailurePayment: ${t?.message}")
                        report(R.string.all_some_error)
                    }
                })

    }

    private fun sendToken(token: String) {
        // Pairs the token with App.deviceId. A failure is only logged and is never retried.
        Repository.authRepo.addPushToken(App.deviceId, token)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        log("TOKEN", "onFailure: ${t?.message}")
                    }

                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        // Any other code, including a null response, is logged as a generic error.
                        if (response?.code() == HTTP_SUCCESS) {
                            Log.i("TOKEN", "Sent")
                        } else {
                            log("TOKEN", "Some error occurred")
                        }
                    }
                })
    }
}
