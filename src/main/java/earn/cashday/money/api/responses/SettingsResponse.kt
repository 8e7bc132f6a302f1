/*
 * Wraps the SettingsModel held under the settings key of a response.
 */
package earn.cashday.money.api.responses

import com.squareup.moshi.Json

import earn.cashday.money.api.models.SettingsModel

data class SettingsResponse(
    @field:Json(name = "settings")
    val settings: SettingsModel
)
