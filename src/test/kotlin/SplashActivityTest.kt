/*
 * Follows app start under Robolectric's paused main looper, where the splash's delayed start runs
 * only when the test advances time. It then builds HomeActivity from the captured intent and waits
 * for the home grid.
 */
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.presentation.main.HomeActivity
import id.cytanex.parkseojoon_wallpaper.presentation.main.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SplashActivityTest : AppTest(mapOf("example_user/hot" to 3, "example_user/populer" to 2, "example_user/new" to 1)) {

    /** The start: splash opens home after 1.5 s; home shows the albums' photos from the photo API. */
    @Test
    fun splashOpensHomeAfterDelay() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 1400 ms is just short of the 1.5 s delay, so nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertNull(shadowOf(splash).nextStartedActivity)
        // The extra 100 ms reaches 1500 ms and fires the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, intent.component?.className)
        assertTrue(splash.isFinishing)

        // Robolectric only records the intent, so home is built from it here.
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        val grid = { home.findViewById<RecyclerView>(R.id.rvPhoto) }
        waitFor { (grid()?.adapter?.itemCount ?: 0) > 0 }
        val tabs = home.findViewById<TabLayout>(R.id.tabLayout)
        println("Arrived at ${home.javaClass.simpleName}: tabs " +
                (0 until tabs.tabCount).map { tabs.getTabAt(it)?.text } +
                ", ${grid().adapter?.itemCount} photos in the first tab's grid")
        // 3 is the hot board's size (populer has 2, new 1), so the first tab must show hot.
        assertEquals(3, grid().adapter?.itemCount)
    }
}
