/*
 * AppTest starts a loopback PhotoApiServer over generated image files and puts its address in the
 * api.base.url system property. It also gives Koin lookups and helpers that cache an album or open
 * the pager, and stops the server and Koin after each test. waitFor polls the main looper until
 * background work lands.
 */
import android.app.Application
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import app.photo.model.Photo
import app.photo.remote.PhotoRepository
import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.presentation.main.PhotoViewActivity
import io.reactivex.schedulers.Schedulers
import android.os.Looper
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import photoapi.PhotoApiServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.Base64

/** A 1x1 PNG and a 1x1 GIF. */
val PNG: ByteArray = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
val GIF: ByteArray = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==")

/** The app under Robolectric with the photo API replacement serving [boards] ("username/album" to photo count). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest(boards: Map<String, Int> = emptyMap(), ext: String = "png") {
    private val dir = Files.createTempDirectory("photos").toFile()
    // Each "user/album" entry becomes count files named album_index.ext, so "example_user/hot" to
    // 3 gives hot_0.png to hot_2.png; only ext gif gets the GIF bytes. This is a superclass field,
    // so it runs before subclass field initializers such as PhotoViewTest's cachePhotos call.
    val server = PhotoApiServer(boards.mapValues { (board, count) ->
        (0 until count).map { File(dir, "${board.substringAfter('/')}_$it.$ext").apply { writeBytes(if (ext == "gif") GIF else PNG) } }
    }).also { System.setProperty("api.base.url", it.baseUrl) }
    val app: Application get() = RuntimeEnvironment.getApplication()

    // GlobalContext.get() throws while Koin is stopped, so lookups work only while it is started.
    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Fetches an album of the board as the album list does, which caches it in the photo table. */
    fun cachePhotos(album: String): List<Photo> =
        koin<PhotoRepository>().getPhoto("example_user", album).subscribeOn(Schedulers.io()).blockingFirst()

    /** Opens the photo pager at [photo], as a tap in the [album] does. */
    fun openPhoto(photo: Photo, album: String = "hot"): PhotoViewActivity {
        val intent = Intent(app, PhotoViewActivity::class.java).putExtra("photo", photo).putExtra("album", album)
        val activity = Robolectric.buildActivity(PhotoViewActivity::class.java, intent).setup().get()
        // Returns only once the pager has its adapter, which callers need before reading
        // currentItem or pages.
        waitFor { activity.findViewById<ViewPager2>(R.id.viewPager).adapter != null }
        return activity
    }

    @After
    fun stopApp() {
        server.stop()
        // Koin refuses a second start while one is running, so it is stopped before the next
        // test's app.
        stopKoin()
    }
}

/** Runs the main looper until [condition] holds, for background work (Rx io, Room, HTTP) to come back. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // idleFor runs main-looper tasks due in the next 10 ms of looper time, then a real sleep
        // gives background threads time; the condition is checked first, so a condition that
        // already holds costs nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}
