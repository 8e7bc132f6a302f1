/*
 * Carries the user, referral and total balances as Floats plus a currency string. No field has a
 * default.
 */
package earn.cashday.money.api.models

import com.squareup.moshi.Json

data class BalanceModel(

        @field:Json(name = "user_balance")
        val userBalance: Float,

        @field:Json(name = "referral_balance")
        val referralBalance: Float,

        @field:Json(name = "total_balance")
        val totalBalance: Float,

        @field:Json(name = "currency")
        val currency: String

)
