/*
 * Takes a file that Glide has loaded and copies it on an IO thread into a fixed file in the app's
 * files directory. Back on the main thread, it waits one second and then offers the copy through
 * the system share sheet using a FileProvider URI. The subscription is added to the activity's
 * disposables.
 */
package app.photo.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.presentation.main.PhotoViewActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class PhotoShareTarget(private val activity: PhotoViewActivity) : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        with(activity) {
            // The copy runs inside the Observable.fromCallable stream, so any failure reaches the error callback,
            // which closes the loading dialog and shows the error.
            disposables.add(Observable.fromCallable { copyToTempFile(resource, this) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ path -> scheduleShare(this, path) }, { error -> logError(error) }))
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}

/**
 * Every share overwrites the same photo_temp.jpg, so only the latest image is kept. Any read or
 * write error is rethrown as an IllegalArgumentException that wraps the cause.
 */
private fun copyToTempFile(resource: File, activity: PhotoViewActivity) : String {
    val file = File(activity.filesDir, "photo_temp.jpg")
    val inputStream = FileInputStream(resource)
    try {
        val outputStream = FileOutputStream(file)
        val array = ByteArray(1024)
        var read: Int
        while (true) {
            read = inputStream.read(array)
            // read returns -1 at the end of the stream, and a zero count is also treated as the
            // end.
            if (read <= 0) break
            outputStream.write(array, 0, read)
        }
        outputStream.close()
        inputStream.close()
    } catch (e: Throwable) {
        inputStream.close()
        throw IllegalArgumentException(e)
    }
    return file.absolutePath
}

private fun scheduleShare(activity: PhotoViewActivity, path: String) {
    // The subscribe callback runs on the main thread because of observeOn, so this is the main
    // looper. If the thread had no looper, nothing would be posted and the share would never
    // start.
    Looper.myLooper()?.let {
        Handler(it).postDelayed({ startShareIntent(activity, path) }, 1000)
    }
}

/**
 * Closes the loading dialog before the chooser opens. getUriForFile throws unless a FileProvider
 * is registered under the authority packageName plus ".fileprovider".
 */
private fun startShareIntent(activity: PhotoViewActivity, path: String) {
    with(activity) {
        dismissLoading()
        val photoUri = FileProvider.getUriForFile(this, "$packageName.fileprovider",
                File(path))
        Intent().run {
            action = Intent.ACTION_SEND
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, photoUri)
            startActivity(Intent.createChooser(this, getString(R.string.share_photo)))
        }
    }
}
