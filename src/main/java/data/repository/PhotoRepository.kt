/*
 * Connects the remote pin API with the local Room photo and favorite tables, returning RxJava
 * streams of the domain Photo. Remote fetches turn pins into Photo values and write each emitted
 * list to the photo table, while table reads map rows back into Photo. Album names go through
 * storedAlbum before any table access, so writes and queries use the same form.
 */
package data.repository

import app.photo.model.Photo
import app.photo.remote.PhotoRepository

import data.dao.FavoriteDao
import data.dao.PhotoDao
import data.entity.FavoriteEntity
import data.entity.PhotoEntity

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.completable.CompletableFromAction
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.observable.ObservableDoOnEach
import io.reactivex.internal.operators.observable.ObservableMap
import io.reactivex.internal.operators.single.SingleMap

import id.cytanex.parkseojoon_wallpaper.data.remote.response.ListPhotoPinterestResponse
import id.cytanex.parkseojoon_wallpaper.data.remote.service.ApiService

class PhotoRepositoryImpl(
    private val apiService: ApiService,
    private val photoDao: PhotoDao,
    private val favoriteDao: FavoriteDao
) : PhotoRepository {

    /**
     * Counts cached rows under the normalized name, so "new cars 2" is counted as "new-cars-".
     */
    override fun getPhotoCount(album: String): Single<Int> {
        return photoDao.countByAlbum(storedAlbum(album))
    }

    override fun observePhotosByAlbum(album: String): Flowable<List<Photo>> {
        // Digits are dropped and spaces become dashes to match stored names, e.g. "new cars"
        // becomes "new-cars".
        val entities = photoDao.findByAlbum(storedAlbum(album))
        // FlowableMap with a non-null mapper behaves like entities.map(mapper): every list the DAO
        // emits, including re-emissions after table changes, is converted row by row.
        val mapper = Function<List<PhotoEntity>, List<Photo>> { mapPhotoEntitiesToDomain(it) }
        ObjectHelper.requireNonNull(mapper, "mapper is null")
        return FlowableMap(entities, mapper)
    }

    /**
     * Streams all favorites as Photo values whose album is the normalized name written by
     * addFavorite.
     */
    override fun getFavoritePhotos(): Flowable<List<Photo>> {
        val favorites = favoriteDao.findAll()
        val mapper = Function<List<FavoriteEntity>, List<Photo>> { mapFavoriteEntitiesToDomain(it) }
        ObjectHelper.requireNonNull(mapper, "mapper is null")
        return FlowableMap(favorites, mapper)
    }

    override fun getPhoto(username: String, album: String): Observable<List<Photo>> {
        // Only spaces become dashes here and digits stay, so "new cars 2" is requested as
        // "new-cars-2" but cached as "new-cars-".
        val response = apiService.getPhoto(username, album.replace(" ".toRegex(), "-"))
        val mapper = Function<ListPhotoPinterestResponse, List<Photo>> {
            mapPinsToPhotos(album, it)
        }
        ObjectHelper.requireNonNull(mapper, "mapper is null")
        val photos = ObservableMap(response, mapper)
        // Every emitted list is also stored in the local photo table
        val onNext = Consumer<List<Photo>> { cachePhotos(it) }
        val onError = Functions.emptyConsumer<Throwable>()
        val onComplete = Functions.EMPTY_ACTION
        ObjectHelper.requireNonNull(onNext, "onNext is null")
        ObjectHelper.requireNonNull(onError, "onError is null")
        ObjectHelper.requireNonNull(onComplete, "onComplete is null")
        ObjectHelper.requireNonNull(onComplete, "onAfterTerminate is null")
        // Behaves like doOnNext(cachePhotos): each list is written to the photo table before the
        // subscriber receives it, and if that write throws, the subscriber gets the error instead;
        // errors and completion otherwise pass through unchanged.
        return ObservableDoOnEach(photos, onNext, onError, onComplete, onComplete)
    }

    /**
     * Emits once with every favorite row for the id, or an empty list when the photo is not a
     * favorite.
     */
    override fun getFavoritesById(photoId: String): Single<List<Photo>> {
        val favorites = favoriteDao.findById(photoId)
        val mapper = Function<List<FavoriteEntity>, List<Photo>> { mapFavoritesToDomain(it) }
        ObjectHelper.requireNonNull(mapper, "mapper is null")
        return SingleMap(favorites, mapper)
    }

    /**
     * The delete runs on each subscription, removes all favorite rows with that photoId, and
     * completes normally when there are none.
     */
    override fun removeFavorite(photo: Photo): Completable {
        val action = Action {
            favoriteDao.deleteById(photo.photoId)
        }
        ObjectHelper.requireNonNull(action, "run is null")
        return CompletableFromAction(action)
    }

    /**
     * Insertion runs only on subscription; because the row id is generated, adding the same photo
     * twice creates two rows.
     */
    override fun addFavorite(photo: Photo): Completable {
        val action = Action {
            val favoriteEntity =
                FavoriteEntity(0, photo.photoId, storedAlbum(photo.album), photo.created, photo.path, photo.thumbnail)
            favoriteDao.insert(favoriteEntity)
        }
        ObjectHelper.requireNonNull(action, "run is null")
        return CompletableFromAction(action)
    }


    private fun mapPinsToPhotos(
        album: String,
        pinsResponse: ListPhotoPinterestResponse
    ): List<Photo> {
        // Every photo gets the board description as its created value and the album exactly as
        // passed, not normalized.
        val pins = pinsResponse.data.pins
        val photos = mutableListOf<Photo>()
        // Without an embed, both URLs come from the 564x image by replacing every "564x" with
        // "1200x" for the full image and with "474x" for the thumbnail; with an embed, both use
        // its src.
        pins.forEach { pin ->
            val photo = Photo(
                photoId = pin.id,
                album = album,
                created = pinsResponse.data.board.description,
                path = if (pin.embed == null) pin.images.x564.url
                    .replace(
                        "564x",
                        "1200x"
                    ) else pin.embed!!.src,
                thumbnail = if (pin.embed == null) pin.images.x564.url
                    .replace(
                        "564x",
                        "474x"
                    ) else pin.embed!!.src
            )
            photos.add(photo)
        }
        return photos
    }

    /**
     * The album name as the photo and favorite tables store it: digits dropped, spaces as dashes.
     */
    private fun storedAlbum(album: String) = album.replace("\\d".toRegex(), "").replace(" ".toRegex(), "-")

    /**
     * Empty lists skip the insert; each row gets id 0 so Room generates a key, and a repeated
     * fetch adds more rows for the same photoId.
     */
    private fun cachePhotos(photos: List<Photo>) {
        if (photos.isNotEmpty()) {
            photoDao.insertAll(
                photos.map {
                    PhotoEntity(
                        photoId = it.photoId,
                        album = storedAlbum(it.album),
                        created = it.created,
                        imageUrl = it.path,
                        imageThumbUrl = it.thumbnail,
                        id = 0
                    )
                }
            )
        }
    }

    /**
     * Copies each cached row into a Photo; the album is the stored, normalized name, not the
     * caller's original.
     */
    private fun mapPhotoEntitiesToDomain(entities: List<PhotoEntity>): List<Photo> {
        return entities.map { photo ->
            Photo(
                photoId = photo.photoId,
                album = photo.album,
                created = photo.created,
                path = photo.imageUrl,
                thumbnail = photo.imageThumbUrl
            )
        }
    }

    /**
     * Serves the one-shot favorite lookup by id and maps rows the same way as
     * mapFavoriteEntitiesToDomain.
     */
    private fun mapFavoritesToDomain(favorites: List<FavoriteEntity>): List<Photo> {
        return favorites.map { favorite ->
            Photo(
                photoId = favorite.photoId,
                album = favorite.album,
                created = favorite.created,
                path = favorite.imageUrl,
                thumbnail = favorite.imageThumbUrl
            )
        }
    }

    private fun mapFavoriteEntitiesToDomain(entities: List<FavoriteEntity>): List<Photo> {
        return entities.map { favorite ->
            Photo(
                photoId = favorite.photoId,
                album = favorite.album,
                created = favorite.created,
                path = favorite.imageUrl,
                thumbnail = favorite.imageThumbUrl
            )
        }
    }

}
