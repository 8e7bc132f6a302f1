package earn.cashday.money.api.models

import com.squareup.moshi.Json

data class BalanceModel(

        @Json(name = "user_balance")
        val userBalance: Float,

        @Json(name = "referral_balance")
        val referralBalance: Float,

        @Json(name = "total_balance")
        val totalBalance: Float,

        @Json(name = "currency")
        val currency: String

)
