/*
 * Retrofit endpoints for tasks: list tasks and settings, report a finished app task, record
 * vk-group and video completions, and credit an amount to the user; all are keyed by the device
 * token.
 */
package earn.cashday.money.api.services

import earn.cashday.money.api.BaseResponse
import earn.cashday.money.api.responses.SettingsResponse
import earn.cashday.money.api.responses.TasksResponse
import earn.cashday.money.api.responses.UpdatedTaskResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TasksApi {

    /**
     * A null app id omits the app_id field; the reply carries the updated app.
     */
    @FormUrlEncoded
    @POST("tasks/update")
    fun finishedTask(
        @Field("app_id") appId: Int?,
        @Field("device_token") deviceId: String
    ): Call<UpdatedTaskResponse>

    /**
     * The amount is posted as its float text form to the refill path.
     */
    @FormUrlEncoded
    @POST("user/money/refill")
    fun payToUser(
        @Field("device_token") deviceId: String,
        @Field("amt") amount: Float
    ): Call<BaseResponse>

    /**
     * A plain GET with both values in the query string, unlike the form posts in this interface.
     */
    @GET("tasks")
    fun getTasks(
        @Query("device_type") deviceType: String,
        @Query("device_token") deviceId: String
    ): Call<TasksResponse>

    @FormUrlEncoded
    @POST("tasks/vk-group")
    fun doneVkGroup(
        @Field("device_token") deviceId: String
    ): Call<BaseResponse>

    @FormUrlEncoded
    @POST("tasks/video")
    fun doneVideo(
        @Field("device_token") deviceId: String
    ): Call<BaseResponse>

    @GET("tasks/settings")
    fun getSettings(
        @Query("device_token") deviceId: String
    ): Call<SettingsResponse>
}
