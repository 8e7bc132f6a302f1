/*
 * Unlike BalanceResponse, balance here is a nested BalanceModel object, not a number.
 */
package earn.cashday.money.api.responses

import com.squareup.moshi.Json

import earn.cashday.money.api.models.BalanceModel

data class FundsResponse(
    @field:Json(name = "balance") val balance: BalanceModel
)
