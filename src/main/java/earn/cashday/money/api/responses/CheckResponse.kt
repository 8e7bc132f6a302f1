/*
 * Carries a status flag plus three floats read from the amount, limit and amount_clean keys.
 */
package earn.cashday.money.api.responses

import com.squareup.moshi.Json

data class CheckResponse(
    @field:Json(name = "status") val status: Boolean,
    @field:Json(name = "amount") val amount: Float,
    @field:Json(name = "limit") val limit: Float,
    @field:Json(name = "amount_clean") val cleanAmount: Float,
)
