/*
 * Moshi model for the task list reply, read from its apps array.
 */
package earn.cashday.money.api.responses

import com.squareup.moshi.Json
import earn.cashday.money.api.models.AppModel

data class TasksResponse(

    @field:Json(name = "apps")
    val apps: MutableList<AppModel>
)
