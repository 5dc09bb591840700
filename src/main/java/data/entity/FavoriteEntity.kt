/*
 * Room row for a favorited photo; the id is generated, so inserting with id 0 gets a new key.
 */
package data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite")
data class FavoriteEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val photoId: String,
    val album: String,
    val created: String,
    val imageUrl: String,
    val imageThumbUrl: String
)
