package app.photo.remote

import app.photo.model.Photo
import io.reactivex.Completable as b
import io.reactivex.Flowable as d
import io.reactivex.Observable as k_2
import io.reactivex.Single as o_2

interface PhotoRepository {
    /**
     * The lookup uses both the photo id and the album name, and returns a list rather than a
     * single photo.
     */
    fun getPhoto(photoId : String, albumName: String) : k_2<List<Photo>>
    fun getPhotosByAlbum(albumName: String) : o_2<List<Photo>>
    fun observePhotosByAlbum(albumName: String): d<List<Photo>>
    fun observeAllPhotos() : d<List<Photo>>
    fun savePhoto(photo: Photo): b
    fun deletePhoto(photo: Photo): b
    fun getPhotoCount(albumName: String) : o_2<Int>
}
