/*
 * Wraps the AppModel found under the JSON key application.
 */
package earn.cashday.money.api.responses

import com.squareup.moshi.Json

import earn.cashday.money.api.models.AppModel

data class AppResponse(
    @field:Json(name = "application")
    val app: AppModel
)
