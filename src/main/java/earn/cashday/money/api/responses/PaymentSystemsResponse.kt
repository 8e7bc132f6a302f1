/*
 * Lists payment systems from the data key, and canReleaseFunds has a constructor default of false.
 */
package earn.cashday.money.api.responses

import com.squareup.moshi.Json

import earn.cashday.money.api.models.PaymentSystemModel

data class PaymentSystemsResponse(
    @field:Json(name = "data") val data: List<PaymentSystemModel>,
    @field:Json(name = "can_release_funds") val canReleaseFunds: Boolean = false
)
