/*
 * Foreground service that fetches every album in RuntimeConfig.albums through the repository, one
 * after another. It logs any failure and stops itself when the chain ends.
 */
package id.cytanex.parkseojoon_wallpaper.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.config.RuntimeConfig
import app.photo.remote.PhotoRepository
import id.cytanex.parkseojoon_wallpaper.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * A foreground service that refreshes the cached photos of every album, then stops itself.
 */
class UpdateDataService : Service() {

    private val repository: PhotoRepository by inject()
    private val disposables = CompositeDisposable()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val channelId = getString(R.string.app_notification_channel_id)
        // Notification channels exist only from Android O; earlier versions ignore the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(channelId, getString(R.string.app_notification_channel_name), NotificationManager.IMPORTANCE_LOW))
        }
        // Promotes the service to the foreground under notification id 1 before any fetch begins.
        startForeground(1, NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(getString(R.string.app_name))
            .build())
        // Each album is fetched even when one before it fails; the service stops either way.
        disposables.add(Observable.fromIterable(RuntimeConfig.albums)
            .concatMapDelayError { repository.getPhoto(RuntimeConfig.username, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { stopSelf() }
            .subscribe({}, { Timber.e(it) }))
        // If the process is killed, the system does not restart the service, so an interrupted
        // refresh is dropped until the next start.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Disposing cancels any fetch still in flight when the service is destroyed.
        disposables.dispose()
        super.onDestroy()
    }
}
