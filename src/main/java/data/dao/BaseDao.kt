/*
 * Shared Room inserts that replace any existing row with the same primary key instead of failing.
 */
package data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(photo: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(photo: Iterable<T>)
}
