/*
 * Maps the server's snake_case settings keys onto camelCase properties. referral_reward_percentage
 * and bonus are kept as strings, not numbers, so callers must parse them before any arithmetic.
 */
package earn.cashday.money.api.models

import com.squareup.moshi.Json

data class SettingsModel(
    @field:Json(name = "click") val click: Float,
    @field:Json(name = "video") val video: Float,
    @field:Json(name = "vk_group") val vkGroup: Float,
    @field:Json(name = "referral_reward_percentage") val referralRewardPercentage: String,
    @field:Json(name = "currency") val currency: String,
    @field:Json(name = "offer_wall") val offerWall: Float,
    @field:Json(name = "video_zone") val videoZone: Int,
    @field:Json(name = "bonus") val bonus: String,
    @field:Json(name = "video_limit") val videoLimit: Int
)
