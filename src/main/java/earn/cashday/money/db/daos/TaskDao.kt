/*
 * Room queries on the tasks table, split by the sign of id: getApps returns ids from 0 up in
 * ascending order, and getLocalApps returns negative ids in descending order. Inserts and updates
 * replace conflicting rows.
 */
package earn.cashday.money.db.daos

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import earn.cashday.money.api.models.AppModel

@Dao
interface TaskDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addApps(tasks: List<AppModel>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateApp(task: AppModel)

    /**
     * With a null id, the SQL comparison id = NULL matches nothing, so this returns null.
     */
    @Query("SELECT * FROM tasks WHERE id = :id")
    fun getAppById(id: Int?): AppModel?

    @Query("SELECT * FROM tasks WHERE id>=0 ORDER BY id ASC ")
    fun getApps(): MutableList<AppModel>?

    @Query("SELECT * FROM tasks WHERE id<0 ORDER BY id DESC ")
    fun getLocalApps(): List<AppModel>

    @Delete
    fun deleteApp(task: AppModel?)

    @Query("DELETE FROM tasks WHERE id = 0")
    fun deleteNewTaskDivider()
}
