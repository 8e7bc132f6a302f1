/*
 * Wraps the app's default SharedPreferences as typed properties, each stored under its own key.
 * Most getters fall back to zero or an empty string when nothing is saved. Each setter writes one
 * value through apply. Nothing is cached, so every read goes back to the preferences, and a change
 * made anywhere shows up on the next read.
 */
package earn.cashday.money.providers.implementations

import android.content.SharedPreferences

import earn.cashday.money.extensions.appContext

import org.jetbrains.anko.defaultSharedPreferences

class AppPreferences {
    private val TASK_PRICE = "task_price"
    private val CURRENCY = "currency"
    private val TASK_VIDEO = "task_video"
    private val TASK_VK = "task_vk"
    private val TASK_OFFER_WALL = "task_offer_wall"
    private val REFERRAL_BALANCE = "referral_balance"
    private val REFERRAL_CODE = "referral_code"
    private val VIDEO_LIMIT = "video_limit"
    private val LAST_UPDATE_DATE = "last_update_date"
    private val VIDEO_COUNT = "video_count"
    private val FORCE_UPDATE = "force_update"
    val prefs: SharedPreferences = appContext.defaultSharedPreferences

    var taskPrice: Float
        get() = prefs.getFloat(TASK_PRICE, 0f)
        set(value) {
            // apply returns before the value reaches disk, but reads in this process see the new
            // value at once.
            prefs.edit().putFloat(TASK_PRICE, value).apply()
        }

    /**
     * Unlike the other string properties, this falls back to a fixed non-empty string when no
     * currency has been saved, and task rows append it to their prices.
     */
    var currency: String
        get() = prefs.getString(CURRENCY, "u20BD")
        set(value) {
            prefs.edit().putString(CURRENCY, value).apply()
        }

    var videoPrice: Float
        get() = prefs.getFloat(TASK_VIDEO, 0f)
        set(value) {
            prefs.edit().putFloat(TASK_VIDEO, value).apply()
        }

    var vkPrice: Float
        get() = prefs.getFloat(TASK_VK, 0f)
        set(value) {
            prefs.edit().putFloat(TASK_VK, value).apply()
        }

    var offerWallPrice: Float
        get() = prefs.getFloat(TASK_OFFER_WALL, 0f)
        set(value) {
            prefs.edit().putFloat(TASK_OFFER_WALL, value).apply()
        }

    var referralBalance: Float
        get() = prefs.getFloat(REFERRAL_BALANCE, 0f)
        set(value) {
            prefs.edit().putFloat(REFERRAL_BALANCE, value).apply()
        }

    /**
     * The value is stored under the referral code key, so renaming that key would drop any code
     * already saved.
     */
    var promoCode: String
        get() = prefs.getString(REFERRAL_CODE, "")
        set(value) {
            prefs.edit().putString(REFERRAL_CODE, value).apply()
        }

    var videoLimit: Int
        get() = prefs.getInt(VIDEO_LIMIT, 0)
        set(value) {
            prefs.edit().putInt(VIDEO_LIMIT, value).apply()
        }

    var lastUpdateDate: String
        get() = prefs.getString(LAST_UPDATE_DATE, "")
        set(value) {
            prefs.edit().putString(LAST_UPDATE_DATE, value).apply()
        }

    var videoCount: Int
        get() = prefs.getInt(VIDEO_COUNT, 0)
        set(value) {
            prefs.edit().putInt(VIDEO_COUNT, value).apply()
        }
}
