package app.photo.remote

import app.photo.model.Photo
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

interface PhotoRepository {
    /**
     * The lookup uses both the photo id and the album name, and returns a list rather than a
     * single photo.
     */
    fun getPhoto(photoId : String, albumName: String) : Observable<List<Photo>>
    fun getPhotosByAlbum(albumName: String) : Single<List<Photo>>
    fun observePhotosByAlbum(albumName: String): Flowable<List<Photo>>
    fun observeAllPhotos() : Flowable<List<Photo>>
    fun savePhoto(photo: Photo): Completable
    fun deletePhoto(photo: Photo): Completable
    fun getPhotoCount(albumName: String) : Single<Int>
}
