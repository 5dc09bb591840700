package app.photo.base

import androidx.lifecycle.ViewModel as a0
import io.reactivex.disposables.CompositeDisposable as b
import timber.log.Timber

abstract class BaseViewModel : a0() {

    val disposables: b = b()

    override fun onCleared() {
        if (Timber.treeCount > 0) {
            Timber.d("vm cleared")
        }
        // Subclasses collect their subscriptions in disposables; dispose() on it is the only teardown
        // done here.
        disposables.dispose()
    }
}
