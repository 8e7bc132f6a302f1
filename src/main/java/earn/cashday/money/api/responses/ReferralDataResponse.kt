/*
 * Holds a friends count and a code string from a referral response.
 */
package earn.cashday.money.api.responses

import com.squareup.moshi.Json

data class ReferralDataResponse(
    @field:Json(name = "friends") val friends: Int,
    @field:Json(name = "code") val code: String
)
