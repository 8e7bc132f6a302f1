package earn.cashday.money.api

import com.squareup.moshi.Json

/**
 * Base response data class
 */
data class BaseResponse(
        @field:Json(name = "result")
        val result: Boolean = false
)
