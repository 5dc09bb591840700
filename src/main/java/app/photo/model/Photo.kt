/*
 * Holds one photo's id, album, created string, image path and thumbnail path, and is Parcelable so
 * it can travel in a Bundle, as PhotoViewFragment reads it from its "photo" argument.
 */
package app.photo.model

import android.os.Parcel
import android.os.Parcelable

data class Photo (
        val photoId: String = "",
        val album: String = "",
        val created: String = "",
        val path: String = "",
        val thumbnail: String = "") : Parcelable {
        override fun describeContents() = 0

        /**
         * Fields are written in constructor order, and createFromParcel reads them back by
         * position, so adding or reordering a field means changing both methods together.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(photoId)
                writeString(album)
                writeString(created)
                writeString(path)
                writeString(thumbnail)
        }

        companion object CREATOR : Parcelable.Creator<Photo> {
                override fun createFromParcel(parcel: Parcel): Photo = with(parcel) {
                        Photo(
                                readString(),
                                readString(),
                                readString(),
                                readString(),
                                readString())
                }

                override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
        }

}
