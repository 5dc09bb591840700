/*
 * Robolectric tests of HomeActivity's album grids against a test API. They cover paging through a
 * 45-pin board, opening a photo, a repeated load after a lifecycle round trip, and an unknown
 * board that ends in an empty grid.
 */
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.photo.model.Photo
import app.ui.ads.PhotoListViewModel
import app.ui.state.UiState
import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.presentation.main.HomeActivity
import id.cytanex.parkseojoon_wallpaper.presentation.main.PhotoViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PhotoListTest : AppTest(mapOf("example_user/hot" to 45)) {

    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    /**
     * A getter, so every use finds the grid in the current view hierarchy.
     */
    private val grid get() = home.findViewById<RecyclerView>(R.id.rvPhoto)

    private fun scrollToEnd() {
        grid.scrollToPosition(grid.adapter!!.itemCount - 1)
        // Waiting until layout settles lets the scroll listener see the last row before itemCount
        // is checked.
        waitFor { !grid.isLayoutRequested }
    }

    /** An album's grid shows page 0, scrolling adds the next pages up to the board's end, a tap opens the photo. */
    @Test
    fun albumGridPagesAndOpensPhoto() {
        waitFor { (grid?.adapter?.itemCount ?: 0) > 0 }
        // Pages hold 20 items: 20, then 40, then the last 5 give 45, and a further scroll adds
        // nothing.
        assertEquals(20, grid.adapter!!.itemCount)
        scrollToEnd()
        assertEquals(40, grid.adapter!!.itemCount)
        scrollToEnd()
        assertEquals(45, grid.adapter!!.itemCount)
        scrollToEnd()
        assertEquals(45, grid.adapter!!.itemCount)

        grid.scrollToPosition(0)
        waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        // A tap on the first item must start PhotoViewActivity, with that photo and its album as
        // extras.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(PhotoViewActivity::class.java.name, intent.component?.className)
        assertEquals("hot-44", intent.getParcelableExtra<Photo>("photo")?.photoId)
        assertEquals("hot", intent.getStringExtra("album"))
    }

    /** Leaving the album and coming back before it arrives loads it twice; the grid still shows page 0 once. */
    @Test
    fun reloadShowsPageOnce() {
        val list = home.supportFragmentManager.fragments.single { it.arguments?.getString("album") == "hot" }
        var successes = 0
        list.getViewModel<PhotoListViewModel>().uiState.observeForever { if (it is UiState.Success) successes++ }
        // The pause lets the first load start before the fragment is moved back up to RESUMED,
        // which loads the album again.
        Thread.sleep(500)
        listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED).forEach {
            home.supportFragmentManager.beginTransaction().setMaxLifecycle(list, it).commitNow()
        }
        // Both loads must report Success, yet the grid must hold only one copy of page 0.
        waitFor { successes == 2 }
        assertEquals(20, grid.adapter!!.itemCount)
    }

    /** A board the API does not know ends in Error: the spinner hides and the grid stays empty. */
    @Test
    fun unknownAlbumHidesSpinner() {
        // Page 1 is the "populer" album, which this test's API does not serve.
        home.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        val page = { home.supportFragmentManager.fragments.firstOrNull { it.arguments?.getString("album") == "populer" }?.view }
        // The page is looked up again on each check, since its view appears only once its fragment
        // is created.
        waitFor { page()?.findViewById<View>(R.id.spin_kit)?.visibility == View.GONE }
        assertEquals(0, page()!!.findViewById<RecyclerView>(R.id.rvPhoto).adapter!!.itemCount)
    }
}
