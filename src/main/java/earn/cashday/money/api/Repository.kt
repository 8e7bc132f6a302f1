/*
 * Creates one Retrofit service proxy per backend area when the object is first used. Presenters
 * enqueue calls on these properties. Each proxy converts JSON with Moshi and uses an HTTP client
 * with 20-second timeouts.
 */
package earn.cashday.money.api

import earn.cashday.money.api.services.AppsApi
import earn.cashday.money.api.services.AuthApi
import earn.cashday.money.api.services.FundsApi
import earn.cashday.money.api.services.ReferralsApi
import earn.cashday.money.api.services.TasksApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Single point to keep retrofit from different app modules
 */
object Repository {
    /**
     * Each property calls setupRetrofit again, so the five services get separate Retrofit and
     * OkHttpClient instances.
     */
    val authRepo: AuthApi = setupRetrofit().create(AuthApi::class.java)
    val taskRepo: TasksApi = setupRetrofit().create(TasksApi::class.java)
    val appRepo: AppsApi = setupRetrofit().create(AppsApi::class.java)
    val referralsRepo: ReferralsApi = setupRetrofit().create(ReferralsApi::class.java)
    val fundsRepo: FundsApi = setupRetrofit().create(FundsApi::class.java)

    private fun setupRetrofit(): Retrofit {
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)

        return Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create())
                .baseUrl(System.getProperty("cashday.api.url", "https://backend.example/api/v1/"))
                .client(okHttpClient.build())
                .build()
    }
}
