/*
 * Room database with AppModel as its single entity at schema version 6, Converters registered as
 * type converters, and TaskDao as its access point.
 */
package earn.cashday.money.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters

import earn.cashday.money.api.models.AppModel
import earn.cashday.money.db.daos.TaskDao
import earn.cashday.money.utils.Converters

@TypeConverters(Converters::class)
@Database(entities = [AppModel::class], version = 6, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun provideTaskDao(): TaskDao
}
