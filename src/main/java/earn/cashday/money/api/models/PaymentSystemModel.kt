package earn.cashday.money.api.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * One entry of the server's payment-systems list; icon is a drawable id set by FundsPresenter.
 */
data class PaymentSystemModel(
    @field:Json(name = "name") val name: String,
    var icon: Int = 0
) : Serializable
