/*
 * Holds one task offer, parsed from JSON by Moshi and stored as a row of the Room table tasks. Its
 * id is supplied from outside rather than generated by Room.
 */
package earn.cashday.money.api.models

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.squareup.moshi.Json
import earn.cashday.money.R
import kotlin.collections.emptyList

/**
 * Class presenting Task Model
 */

@Entity(tableName = "tasks")
data class AppModel(

        @PrimaryKey(autoGenerate = false)
        val id: Int = 0,

        @field:Json(name = "package_name")
        val packageName: String? = "com.some.name",

        @field:Json(name = "name")
        val name: String,

        @field:Json(name = "active")
        val active: Boolean = false,

        @field:Json(name = "read")
        val checked: Boolean = true,

        @field:Json(name = "keywords")
        val keywords: List<String>? = emptyList(),

        @field:Json(name = "tracking_link")
        val trackingLink: String? = "",

        var taskType: Int = 0,

        val description: String? = "",

        val icon: Int = R.mipmap.ic_launcher
) {
    @Json(name = "image")
    var image: String = ""
        get() {
            return if (!field.startsWith("http")) "https:$field" else field
        }
        set(value) {
            field = if (!value.startsWith("http")) "https:$value" else value
        }
}
