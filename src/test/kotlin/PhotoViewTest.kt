/*
 * Exercises the photo pager and favourites screen against fake boards hot (three images) and
 * top-10 (two). Each test caches an album through PhotoRepository, opens PhotoViewActivity with
 * openPhoto, and pumps the main looper with waitFor until background work shows in the views.
 * Results are read from views, Robolectric's latest dialog and started intents, and FavoriteDao
 * rows.
 */
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import app.photo.model.Photo
import app.photo.remote.PhotoRepository
import com.bumptech.glide.Glide
import data.dao.FavoriteDao
import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.presentation.main.FavoriteActivity
import id.cytanex.parkseojoon_wallpaper.presentation.main.PhotoViewActivity
import org.junit.Assert.assertEquals
import io.reactivex.schedulers.Schedulers
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The server answers 404 for any board not in this map, so albumWithSpaceAndDigits passes only if
 * requests for "top 10" reach the top-10 board.
 */
class PhotoViewTest : AppTest(mapOf("example_user/hot" to 3, "example_user/top-10" to 2)) {

    /** hot-0, hot-1, hot-2, cached in the photo table as the album list caches them. */
    private val photos = cachePhotos("hot")
    private val favorites = koin<FavoriteDao>()

    /**
     * createdFromResId is the resource the star drawable was made from, so tests compare it with
     * R.drawable ids.
     */
    private fun starIcon(activity: PhotoViewActivity) =
        shadowOf(activity.findViewById<ImageView>(R.id.btnFav).drawable).createdFromResId

    /**
     * Counts saved rows for the photo id, 0 when it is not a favourite; the query runs on the io
     * scheduler and blockingGet waits for it.
     */
    private fun favoriteRows(photo: Photo) = favorites.findById(photo.photoId).subscribeOn(Schedulers.io()).blockingGet().size

    /** The pager shows the album reversed and opens at the tapped photo. */
    @Test
    fun pagerOpensAtTappedPhoto() {
        val activity = openPhoto(photos[0])
        // Reversed, the album reads hot-2, hot-1, hot-0, so tapping hot-0 leaves the pager at
        // index 2.
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertEquals(photos.reversed(), activity.photos)
    }

    /** The photo page loads its photo, hides the loading card, and a tap opens the image viewer. */
    @Test
    fun photoPageLoadsAndOpensViewer() {
        val activity = openPhoto(photos[1])
        // Found again on each poll, since the page view may not exist yet and findViewById then
        // gives null.
        val card = { activity.findViewById<View>(R.id.cardLoading) }
        waitFor { card()?.visibility == View.GONE }
        activity.findViewById<View>(R.id.containerPhoto).performClick()
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
    }

    /** A page that goes as soon as its view is made, before its photo arrives, takes the photo without a crash. */
    @Test
    fun pageGoneBeforePhotoArrives() {
        // An empty memory cache makes Glide load the photo again, so it arrives after the page is
        // removed.
        Glide.get(app).clearMemory()
        val activity = openPhoto(photos[1])
        var card: View? = null
        // Registered after opening, so only pages created from here on are removed; false leaves
        // out nested fragments.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                card = v.findViewById(R.id.cardLoading)
                fm.beginTransaction().remove(f).commit()
            }
        }, false)
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, false)
        // The removed page's card must still turn GONE: the late photo result is handled, and a
        // crash or a card that stays up fails the test.
        waitFor { card?.visibility == View.GONE }
    }

    /** An album named with a space and digits counts its cached photos and opens them in the pager. */
    @Test
    fun albumWithSpaceAndDigits() {
        val top = cachePhotos("top 10")
        assertEquals(2, koin<PhotoRepository>().getPhotoCount("top 10").subscribeOn(Schedulers.io()).blockingGet())
        assertEquals(top.size, openPhoto(top[0], "top 10").photos.size)
    }

    /** The fullscreen button shows the current photo in the image viewer. */
    @Test
    fun fullscreenShowsViewer() {
        openPhoto(photos[1]).findViewById<View>(R.id.btnFullscreen).performClick()
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
    }

    /** The star adds the favourite row and the filled icon; again, removes both. */
    @Test
    fun starTogglesFavorite() {
        val activity = openPhoto(photos[1])
        // Waiting for the empty star first ensures the page's favourite state has loaded before
        // the tap.
        waitFor { starIcon(activity) == R.drawable.ic_star_border }
        activity.findViewById<View>(R.id.btnFav).performClick()
        waitFor { starIcon(activity) == R.drawable.ic_star }
        assertEquals(1, favoriteRows(photos[1]))
        activity.findViewById<View>(R.id.btnFav).performClick()
        waitFor { starIcon(activity) == R.drawable.ic_star_border }
        assertEquals(0, favoriteRows(photos[1]))
    }

    /** A page change loads that page's favourite state. */
    @Test
    fun pageChangeLoadsFavoriteState() {
        koin<PhotoRepository>().addFavorite(photos[2]).subscribeOn(Schedulers.io()).blockingAwait()
        val activity = openPhoto(photos[0])
        waitFor { starIcon(activity) == R.drawable.ic_star_border }
        // Index 0 of the reversed list is hot-2, the saved photo; the pager opened on hot-0 at
        // index 2.
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, false)
        waitFor { starIcon(activity) == R.drawable.ic_star }
        assertEquals(photos[2], activity.photo)
    }

    /** The favourites screen lists the saved photos, a tap opens the pager; with none, the empty text shows. */
    @Test
    fun favoritesListSavedPhotos() {
        val empty = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        waitFor { empty.findViewById<View>(R.id.txtEmpty).visibility == View.VISIBLE }

        photos.take(2).forEach { koin<PhotoRepository>().addFavorite(it).subscribeOn(Schedulers.io()).blockingAwait() }
        val activity = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        val grid = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvPhoto)
        // Also waits for a bound holder at position 0, since the click needs a real item view.
        waitFor { grid.adapter!!.itemCount == 2 && grid.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.txtEmpty).visibility)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(PhotoViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
