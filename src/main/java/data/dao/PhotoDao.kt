/*
 * Room queries on the photo table by album name: a Flowable row list that re-emits when the table
 * changes, and a one-shot row count.
 */
package data.dao

import androidx.room.Dao
import androidx.room.Query

import data.entity.PhotoEntity

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface PhotoDao : BaseDao<PhotoEntity> {

    @Query("SELECT * FROM photo WHERE album=:albumName")
    fun findByAlbum(albumName: String): Flowable<List<PhotoEntity>>

    @Query("SELECT COUNT(*) FROM photo WHERE album=:albumName")
    fun countByAlbum(albumName: String): Single<Int>

}
