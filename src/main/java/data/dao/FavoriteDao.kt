/*
 * Room queries on the favorite table: a one-shot lookup by photoId, a Flowable of all rows that
 * re-emits on table changes, and deletion by photoId.
 */
package data.dao

import androidx.room.Dao
import androidx.room.Query

import data.entity.FavoriteEntity

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface FavoriteDao : BaseDao<FavoriteEntity> {

    @Query("SELECT * FROM favorite WHERE photoId=:id")
    fun findById(id: String): Single<List<FavoriteEntity>>

    @Query("SELECT * FROM favorite")
    fun findAll(): Flowable<List<FavoriteEntity>>

    @Query("DELETE from favorite WHERE photoId = :id")
    fun deleteById(id: String)

}
