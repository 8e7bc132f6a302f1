/*
 * Moshi model for a reply carrying one updated app under app.
 */
package earn.cashday.money.api.responses

import com.squareup.moshi.Json
import earn.cashday.money.api.models.AppModel

data class UpdatedTaskResponse(
    @field:Json(name = "app") val app: AppModel
)
