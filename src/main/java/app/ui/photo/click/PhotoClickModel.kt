package app.ui.photo.click

import android.view.View
import android.widget.ImageView
import app.photo.model.Photo
import com.bumptech.glide.Glide
import com.xwray.groupie.Item
import id.cytanex.parkseojoon_wallpaper.R
import timber.log.Timber
import ui.holder.ContainerViewHolder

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
) : Item<ContainerViewHolder>() {

    override fun getLayout() = R.layout.item_photo

    override fun createViewHolder(itemView: View) = ContainerViewHolder(itemView)

    /**
     * Tampilkan thumbnail photo, klik diteruskan ke onItemClick.
     */
    override fun bind(viewHolder: ContainerViewHolder, position: Int) {
        val imgPhoto = viewHolder.containerView.findViewById<ImageView>(R.id.imgPhoto)
        Glide.with(imgPhoto).load(photo.thumbnail).into(imgPhoto)
        viewHolder.containerView.setOnClickListener { onItemClick(position, it) }
    }

    /**
     * Handle item click, pass photo ke listener.
     *
     * @param position Position item dalam list
     * @param view View yang diklik
     */
    fun onItemClick(position: Int, view: View) {
        // Skips building the log string when no Timber tree is planted.
        if (Timber.treeCount > 0) {
            Timber.d(": clicked $position")
        }
        // Only the photo reaches the listener; the position is used just for the log line.
        listener(photo)
    }
}
