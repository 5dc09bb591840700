/*
 * On each page switch, points the activity at the photo at that position, clears its favorite flag
 * and asks it to reload favorite state for that photo's id.
 */
package app.photo.ui

import androidx.viewpager2.widget.ViewPager2
import id.cytanex.parkseojoon_wallpaper.presentation.main.PhotoViewActivity

class PhotoPageChangeCallback(private val activity: PhotoViewActivity) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        if (position >= 0) {
            activity.isFavorite = false
            activity.photo = activity.photos[position]
            activity.photo?.let {
                activity.loadFavorite(it.photoId)
            }
        }
    }
}
