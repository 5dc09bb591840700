/*
 * Shows one photo from the "photo" argument in a card and hides the card's loading placeholder
 * once Glide delivers the image. Tapping the photo container opens a full-screen viewer for the
 * same path and shows an interstitial. An interstitial is also loaded each time the view is
 * created.
 */
package app.photo.ui.list

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.config.AppConfig
import app.photo.model.Photo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.loader.ImageLoader
import id.cytanex.parkseojoon_wallpaper.ads.Interstitial
import com.bumptech.glide.load.engine.GlideException
import id.cytanex.parkseojoon_wallpaper.R

class PhotoViewFragment : Fragment() {

    var photo: Photo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(arguments) {
            if (this != null) {
                // Reads the Photo through its Parcelable CREATOR. The field stays null if the
                // argument is missing; then no image loads, but the click handler is still set.
                photo = getParcelable("photo")
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photo_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Interstitial.load(activity, "APPLOVIN-M", AppConfig.nativeAdUnitId, AppConfig.backupInterstitialId, AppConfig.adKeyword1, AppConfig.adKeyword2, AppConfig.adKeyword3, AppConfig.adKeyword4, AppConfig.adKeyword5)
        if (photo != null) {
            // DiskCacheStrategy.ALL keeps both the original data and the decoded result on disk,
            // so opening the same path again can skip the network.
            val requestBuilder = Glide.with(requireContext())
                    .load(photo?.path)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            val listener = object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide run its normal failure handling on the target,
                    // and the loading card stays visible.
                    return false
                }

                // Uses the view this load was started for, which stays valid after the fragment
                // lets go of it.
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    val cardView = view.findViewById<CardView>(R.id.cardLoading)
                    with(cardView) {
                        visibility = View.GONE
                    }
                    view.findViewById<RelativeLayout>(R.id.containerPhoto).setBackgroundResource(R.drawable.bg_photo)
                    // Returning false lets Glide still set the drawable into imgPhoto; this
                    // listener only changes the views around it.
                    return false
                }
            }
            // The listener replaces any request listeners set before
            requestBuilder.listener(listener)
            requestBuilder.into(requireView().findViewById<AppCompatImageView>(R.id.imgPhoto))
        }

        requireView().findViewById<RelativeLayout>(R.id.containerPhoto)?.setOnClickListener {
            openImageViewer(it);
        }
    }

    private fun openImageViewer(view: View) {
        val context = requireContext()
        // The list always holds exactly one entry, so the viewer has nothing to page through. If
        // photo is null, the list holds a single null path.
        val urls = listOf(photo?.path)
        // The viewer calls this for the image it displays. It loads through loadImageInto with
        // Glide's default cache settings, not the ALL strategy used for the card.
        val imageLoader = ImageLoader<String?> { imageView, image ->
            loadImageInto(imageView, image)
        }
        StfalconImageViewer.Builder<String?>(context, urls, imageLoader).show()

        Interstitial.show(activity, "APPLOVIN-M", AppConfig.nativeAdUnitId, AppConfig.backupInterstitialId, AppConfig.interstitialInterval, AppConfig.adKeyword1, AppConfig.adKeyword2, AppConfig.adKeyword3, AppConfig.adKeyword4, AppConfig.adKeyword5)
    }

    private fun loadImageInto(view: ImageView, url: String?) {
        Glide.with(requireContext())
            .load(url)
            .into(view)
    }
}
