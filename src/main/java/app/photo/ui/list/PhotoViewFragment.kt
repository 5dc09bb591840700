package app.photo.ui.list

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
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
import c.b.a.g_2
import c.d.a.l.l.k_2
import c.d.a.p.d
import c.d.a.p.e_2
import c.d.a.p.h.i_2
import c.g.b.c.c0.j_2
import c.j.a.c_2
import com.bumptech.glide.load.engine.GlideException
import id.cytanex.parkseojoon_wallpaper.R

class PhotoViewFragment : Fragment() {

    var photo: Photo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(arguments) {
            if (this != null) {
                // photo stays null without a "photo" argument; the image request is then skipped,
                // but the click listener is still set.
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
        g_2.a(activity, "APPLOVIN-M", AppConfig.nativeAdUnitId, AppConfig.hashSalt, AppConfig.carCategory, AppConfig.fashionCategory, AppConfig.sportCategory, AppConfig.mobileCategory, AppConfig.insuranceCategory)
        if (photo != null) {
            val requestBuilder = c.d.a.c_2.d(requireContext())
                    .l(photo?.path)
                    .d(e_2().g(k_2.c_5))
            // Both callbacks return false, leaving the loaded result to be handled as usual.
            val listener = object : d<Drawable> {
                override fun a(e: GlideException?, model: Any?, target: i_2<Drawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }

                // requireView() throws if the fragment's view is gone when this callback arrives.
                override fun b(resource: Drawable?, model: Any?, target: i_2<Drawable>?, dataSource: c.d.a.l.a?, isFirstResource: Boolean): Boolean {
                    val cardView = requireView().findViewById<CardView>(R.id.cardLoading)
                    with(cardView) {
                        j_2.A0(this)
                    }
                    requireView().findViewById<RelativeLayout>(R.id.containerPhoto).setBackgroundResource(R.drawable.bg_photo)
                    return false
                }
            }
            // The listener replaces any request listeners set before
            requestBuilder.G = null
            requestBuilder.G = ArrayList()
            requestBuilder.G.add(listener)
            requestBuilder.A(requireView().findViewById<AppCompatImageView>(R.id.imgPhoto))
        }

        requireView().findViewById<RelativeLayout>(R.id.containerPhoto)?.setOnClickListener {
            openImageViewer(it);
        }
    }

    private fun openImageViewer(view: View) {
        val context = requireContext()
        // The viewer's list is built from this one photo path only.
        val urls = j_2.O0(photo?.path)
        val imageLoader = c.j.a.f.a<String> { imageView, image ->
            loadImageInto(imageView, image)
        }
        val builderData = c.j.a.g.b.a<String>(urls, imageLoader)
        val imageViewer = c.j.a.g.c.a<String>(context, builderData)
        // The viewer is shown only when its list is non-empty; otherwise only a warning is logged.
        if (builderData.f.isNotEmpty()) {
            imageViewer.c_5 = true
            imageViewer.a.show()
        } else {
            Log.w(context.getString(c_2.library_name), "Images list cannot be empty! Viewer ignored.")
        }

        g_2.b(activity, "APPLOVIN-M", AppConfig.nativeAdUnitId, AppConfig.hashSalt, AppConfig.gridColumns, AppConfig.carCategory, AppConfig.fashionCategory, AppConfig.sportCategory, AppConfig.mobileCategory, AppConfig.insuranceCategory)
    }

    private fun loadImageInto(view: ImageView, url: String) {
        // Viewer images load without the listener or the options set on the main image request.
        c.d.a.c_2.d(requireContext())
            .l(url)
            .A(view)
    }
}
