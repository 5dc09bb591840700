package app.photo.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

abstract class BaseViewModel : ViewModel() {

    val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        if (Timber.treeCount > 0) {
            Timber.d("vm cleared")
        }
        // Subclasses collect their subscriptions in disposables; dispose() on it is the only teardown
        // done here.
        disposables.dispose()
    }
}
