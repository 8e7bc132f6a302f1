/*
 * Retrofit endpoints for the user's money: read funds, list payment systems, check an amount,
 * submit a replenishment request and transfer funds; every call carries the device token.
 */
package earn.cashday.money.api.services

import earn.cashday.money.api.responses.BalanceResponse
import earn.cashday.money.api.responses.CheckResponse
import earn.cashday.money.api.responses.FundsResponse
import earn.cashday.money.api.responses.PaymentSystemsResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface FundsApi {

    @GET("user/money")
    fun getFundsData(@Query("device_token") deviceId: String): Call<FundsResponse>

    /**
     * The account value is sent under the phone field, and a null payment system name leaves the
     * method field out.
     */
    @FormUrlEncoded
    @POST("user/replenishment/request")
    fun requestFunds(
        @Field("device_token") deviceId: String,
        @Field("phone") account: String,
        @Field("amt") amount: Float,
        @Field("method") paymentSystemName: String?
    ): Call<BalanceResponse>

    /**
     * Checks an amount through a form-encoded PUT and returns a CheckResponse rather than the
     * balance reply used by requestFunds.
     */
    @FormUrlEncoded
    @PUT("user/replenishment/check")
    fun checkBalance(
        @Field("device_token") deviceId: String,
        @Field("amt") amount: Float
    ): Call<CheckResponse>

    @GET("payment-systems")
    fun getPaymentSystems(@Query("device_token") deviceId: String): Call<PaymentSystemsResponse>

    @FormUrlEncoded
   @POST("user/money/transfer")
    fun transferFunds(@Field("device_token") deviceId: String): Call<FundsResponse>


}
