/*
 * Room row caching one album photo; the generated id is the only key, so photoId can repeat.
 */
package data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "photo")
data class PhotoEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val photoId: String,
    val album: String,
    val created: String,
    val imageUrl: String,
    val imageThumbUrl: String
)
