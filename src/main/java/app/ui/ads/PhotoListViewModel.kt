/*
 * Runs the photo repository's Rx calls on the I/O scheduler and posts each result as a UiState
 * into one of three LiveData fields. uiState carries API fetches, plus favorites handed in through
 * onFavoritesLoaded and onFavoritesFailed. photos carries one read of the cached album, and
 * favorites carries the lookup by photo id. Every subscription goes into the inherited
 * disposables, and repeated calls start new subscriptions without dropping earlier ones.
 */
package app.ui.ads

import androidx.lifecycle.MutableLiveData
import app.config.RuntimeConfig
import app.photo.base.BaseViewModel
import app.photo.model.Photo
import app.photo.remote.PhotoRepository
import app.ui.state.UiState
import app.util.rx.SchedulerProvider
import io.reactivex.Completable
import timber.log.Timber

/**
 * ViewModel untuk daftar photo album, pager photo dan favorite.
 */
class PhotoListViewModel(
    val photoRepository: PhotoRepository,
    val schedulerProvider: SchedulerProvider
) : BaseViewModel() {

    val uiState = MutableLiveData<UiState<List<Photo>>>()
    val photos = MutableLiveData<UiState<List<Photo>>>()
    val favorites = MutableLiveData<UiState<List<Photo>>>()

    /**
     * Fetch photo album dari API; hasilnya juga disimpan di tabel photo oleh repository.
     */
    fun loadPhotos(album: String) {
        // Loading is posted before subscribing, so observers can show progress until Success or
        // Error replaces it.
        uiState.postValue(UiState.Loading())
        disposables.add(photoRepository.getPhoto(RuntimeConfig.username, album)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ uiState.postValue(UiState.Success(it)) }, { uiState.postValue(UiState.Error(it)) }))
    }

    /**
     * Photo album yang sudah tersimpan, sekali baca.
     */
    fun load(album: String) {
        // firstOrError takes just the current cached rows and ends the subscription; a stream that
        // completes empty posts Error with NoSuchElementException.
        disposables.add(photoRepository.observePhotosByAlbum(album).firstOrError()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ photos.postValue(UiState.Success(it)) }, { photos.postValue(UiState.Error(it)) }))
    }

    fun loadFavorite(photoId: String) {
        disposables.add(photoRepository.getFavoritesById(photoId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ favorites.postValue(UiState.Success(it)) }, { favorites.postValue(UiState.Error(it)) }))
    }

    fun addFavorite(photo: Photo, done: () -> Unit) = write(photoRepository.addFavorite(photo), done)

    fun removeFavorite(photo: Photo, done: () -> Unit) = write(photoRepository.removeFavorite(photo), done)

    /**
     * done runs only after the write completes; a failed write is only logged, and done is then
     * never called.
     */
    private fun write(action: Completable, done: () -> Unit) {
        disposables.add(action
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ done() }, { Timber.e(it) }))
    }

    fun onFavoritesLoaded(photos: List<Photo>) = uiState.postValue(UiState.Success(photos))

    fun onFavoritesFailed(throwable: Throwable) = uiState.postValue(UiState.Error(throwable))
}
