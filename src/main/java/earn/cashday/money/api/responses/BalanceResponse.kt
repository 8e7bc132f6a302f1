/*
 * Reads a single float from the balance key of a response.
 */
package earn.cashday.money.api.responses

import com.squareup.moshi.Json

data class BalanceResponse(
    @field:Json(name = "balance") val balance: Float
)
