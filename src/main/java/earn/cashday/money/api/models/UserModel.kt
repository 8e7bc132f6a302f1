/*
 * Describes a user. Only the snake_case referral keys need @Json, while id, currency and rating
 * match their JSON names.
 */
package earn.cashday.money.api.models

import com.squareup.moshi.Json

data class UserModel(
    val id: Int,
    @field:Json(name = "referral_code") val referralCode: String,
    @field:Json(name = "referral_balance") val referralBalance: Float,
    val currency: String,
    @field:Json(name = "referral_count") val referralCount: Int,
    val rating: Int
)
