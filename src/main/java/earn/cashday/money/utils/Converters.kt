package earn.cashday.money.utils

import android.arch.persistence.room.TypeConverter

import org.json.JSONArray

/**
 * Room column converters: a keywords list is stored as one JSON array string, so keywords holding
 * commas or quotes read back unchanged. Null stays null both ways.
 */
object Converters {

    @TypeConverter
    @JvmStatic
    fun fromList(list: List<String>?): String? = list?.let { JSONArray(it).toString() }

    @TypeConverter
    @JvmStatic
    fun fromString(value: String?): List<String>? = value?.let {
        val array = JSONArray(it)
        List(array.length()) { index -> array.getString(index) }
    }
}
