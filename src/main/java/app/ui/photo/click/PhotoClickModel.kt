package app.ui.photo.click

import android.view.View
import app.photo.model.Photo
import timber.log.Timber

/**
 * Model item data dengan action click listener.
 * Controlled component - tidak ada internal state, hanya notify parent via listener.
 *
 * @property photo Data photo yang akan ditampilkan
 * @property listener Callback saat item diklik, menerima photo sebagai parameter
 */
class PhotoClickModel(
    val photo: Photo,
    private val listener: (Photo) -> Unit
) : c.k.a.h.b() {

    /**
     * Handle item click, pass photo ke listener.
     *
     * @param i Position item dalam list
     * @param view View yang diklik
     */
    fun onItemClick(i: Int, view: View) {
        // Skips building the log string when no Timber tree is planted.
        if (Timber.treeCount > 0) {
            Timber.d(": clicked $i")
        }
        // Only the photo reaches the listener; the position is used just for the log line.
        listener(photo)
    }
}
