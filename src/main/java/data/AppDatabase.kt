/*
 * Room database at schema version 1 holding the photo and favorite tables, with one generated DAO
 * per table.
 */
package data

import androidx.room.Database
import androidx.room.RoomDatabase
import data.dao.FavoriteDao
import data.dao.PhotoDao
import data.entity.FavoriteEntity
import data.entity.PhotoEntity

@Database(entities = [PhotoEntity::class, FavoriteEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun photoDao(): PhotoDao
    abstract fun favoriteDao(): FavoriteDao
}
