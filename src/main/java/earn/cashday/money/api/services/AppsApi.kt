/*
 * Retrofit endpoints for a single app entry, both addressed by app id in the path and identified
 * by the device token.
 */
package earn.cashday.money.api.services

import earn.cashday.money.api.BaseResponse
import earn.cashday.money.api.responses.AppResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AppsApi {

    @GET("apps/{app_id}")
    fun getApp(
        @Path("app_id") appId: String,
        @Query("device_token") deviceId: String
    ): Call<AppResponse>

    /**
     * Form-encoded, so here the device token goes in the PUT body rather than the URL query as in
     * getApp.
     */
    @FormUrlEncoded
    @PUT("apps/{app_id}/read")
    fun markAsRead(
        @Path("app_id") appId: String,
        @Field("device_token") deviceId: String
    ): Call<BaseResponse>
}
