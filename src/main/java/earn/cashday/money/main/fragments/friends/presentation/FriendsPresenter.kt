/*
 * Fetches the referral data for this device through an asynchronous repository call and passes the
 * friend count and referral code to a caller-supplied callback. A success code also saves that
 * code as the stored promo code. A no-user code or any other code shows an error message, and a
 * transport failure is only logged.
 */
package earn.cashday.money.main.fragments.friends.presentation

import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.api.HTTP_NO_USER
import earn.cashday.money.api.HTTP_SUCCESS
import earn.cashday.money.api.Repository
import earn.cashday.money.api.responses.ReferralDataResponse
import earn.cashday.money.base_arch.presentation.BasePresenter
import earn.cashday.money.extensions.log
import earn.cashday.money.extensions.report
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendsPresenter(override val view: FriendsView) : BasePresenter() {
    fun getFriendsCount(setData: (friends: Int, referralCode: String) -> Unit) {
        // The callback runs after the request returns. On any non-success code or failure setData
        // is never called, so the caller keeps whatever it showed before.
        Repository.referralsRepo.getReferralData(App.deviceId).enqueue(object : Callback<ReferralDataResponse?> {
            override fun onResponse(call: Call<ReferralDataResponse?>?, response: Response<ReferralDataResponse?>?) {
                when (response?.code()) {
                    HTTP_SUCCESS -> {
                        // A missing body or code becomes an empty string and a missing count
                        // becomes 0, so setData always gets non-null values.
                        val referralCode = response.body()?.code ?: ""
                        setData(response.body()?.friends ?: 0, referralCode)
                        // Store the referral code as the promo code in prefs
                        App.prefs.promoCode = referralCode
                    }
                    HTTP_NO_USER -> report(R.string.all_no_user_found)
                    else -> report(R.string.all_some_error)
                }
            }

            override fun onFailure(call: Call<ReferralDataResponse?>?, t: Throwable?) {
                log("FRIENDS", "OnFailure: ${t?.message}")
            }
        })
    }
}
