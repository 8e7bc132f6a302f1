/*
 * Retrofit endpoints for device-based auth: register a device, log in by device token, and attach
 * a push token; each asks the server for a JSON reply.
 */
package earn.cashday.money.api.services

import earn.cashday.money.api.BaseResponse
import earn.cashday.money.api.responses.RegisterResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthApi {

    /**
     * Both tokens travel as URL query parameters even though this is a PATCH request.
     */
    @PATCH("user/push-device-token")
    @Headers("Accept: application/json")
    fun addPushToken(
        @Query("device_token") deviceId: String,
        @Query("push_device_token") pushToken: String
    ): Call<BaseResponse>


    /**
     * A null referral code or city is left out of the form entirely; coordinates are sent as float
     * text.
     */
    @POST("auth/register")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun register(
        @Field("device_type") deviceType: String,
        @Field("device_token") deviceId: String,
        @Field("referral_code") promoCode: String?,
        @Field("city") cityName: String?,
        @Field("lat") lat: Float,
        @Field("lng") lon: Float
    ): Call<RegisterResponse>

    @POST("auth/login")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun login(
        @Field("device_token") deviceId: String
    ): Call<BaseResponse>
}
