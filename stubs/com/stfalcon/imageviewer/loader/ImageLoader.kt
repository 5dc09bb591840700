// Stand-in for StfalconImageViewer (not served on Maven Central): only the members this app calls.
package com.stfalcon.imageviewer.loader

import android.widget.ImageView

fun interface ImageLoader<T> {
    fun loadImage(imageView: ImageView, image: T)
}
