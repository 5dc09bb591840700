// Stand-in for StfalconImageViewer (not served on Maven Central): only the members this app calls.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.stfalcon.imageviewer.loader.ImageLoader

class StfalconImageViewer<T> private constructor(val dialog: Dialog) {
    class Builder<T>(
        private val context: Context,
        private val images: List<T>,
        private val imageLoader: ImageLoader<T>,
    ) {
        fun show(): StfalconImageViewer<T>? {
            if (images.isEmpty()) {
                Log.w("StfalconImageViewer", "Images list cannot be empty! Viewer ignored.")
                // Returns null; the library still returns a viewer, only without showing it.
                return null
            }
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            val width = context.resources.displayMetrics.widthPixels
            for (image in images) {
                val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
                row.addView(imageView, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT))
                imageLoader.loadImage(imageView, image)
            }
            // A scroll row of every image, not the library's swipeable, zoomable pager.
            dialog.setContentView(HorizontalScrollView(context).apply { addView(row) })
            dialog.show()
            return StfalconImageViewer(dialog)
        }
    }
}
