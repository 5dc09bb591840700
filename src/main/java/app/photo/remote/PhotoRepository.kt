package app.photo.remote

import app.photo.model.Photo
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

interface PhotoRepository {
    /**
     * The lookup uses both the username and the album name, and returns a list rather than a
     * single photo.
     */
    fun getPhoto(username : String, albumName: String) : Observable<List<Photo>>
    fun getFavoritesById(photoId: String) : Single<List<Photo>>
    fun observePhotosByAlbum(albumName: String): Flowable<List<Photo>>
    fun getFavoritePhotos() : Flowable<List<Photo>>
    fun removeFavorite(photo: Photo): Completable
    fun addFavorite(photo: Photo): Completable
    fun getPhotoCount(albumName: String) : Single<Int>
}
