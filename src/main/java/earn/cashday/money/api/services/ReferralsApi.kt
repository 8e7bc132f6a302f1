/*
 * A single Retrofit GET that fetches friends data for a device token.
 */
package earn.cashday.money.api.services

import earn.cashday.money.api.responses.ReferralDataResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ReferralsApi {

    @GET("user/friends")
    fun getReferralData(@Query("device_token") deviceId: String): Call<ReferralDataResponse>
}
