/*
 * Robolectric tests of the push message service. Messages with a title and body post notifications
 * whose tap target depends on "moreapp". An "update" message starts UpdateDataService, whose
 * cached rows per album are then counted.
 */
import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import data.dao.PhotoDao
import id.cytanex.parkseojoon_wallpaper.presentation.main.SplashActivity
import id.cytanex.parkseojoon_wallpaper.service.MyFirebaseMessagingService
import id.cytanex.parkseojoon_wallpaper.service.UpdateDataService
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Pin counts per board for the test API. The album counts asserted at the end follow this map, and
 * a board with no entry caches nothing.
 */
class MessagingTest : AppTest(mapOf("example_user/hot" to 2, "example_user/populer" to 1)) {
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    private fun receive(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))

    /**
     * single fails the test when no notification, or more than one, has that title.
     */
    private fun notification(title: String): Notification =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString(Notification.EXTRA_TITLE) == title }

    /** A message posts its title and body; the tap views the "moreapp" URI, or opens the splash when it is empty or missing. */
    @Test
    fun messagePostsNotification() {
        // An empty "moreapp" value counts as no link, so the tap opens SplashActivity.
        receive("title" to "New photos", "body" to "Come and see", "moreapp" to "")
        val posted = notification("New photos")
        assertEquals("Come and see", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)

        receive("title" to "More apps", "body" to "b", "moreapp" to "market://details?id=other.app")
        // A non-empty value becomes the data URI of the tap intent.
        assertEquals(Uri.parse("market://details?id=other.app"), shadowOf(notification("More apps").contentIntent).savedIntent.data)

        receive("title" to "No link", "body" to "b")
        assertEquals(SplashActivity::class.java.name, shadowOf(notification("No link").contentIntent).savedIntent.component?.className)
    }

    /** "update"="yes" starts UpdateDataService, which caches every album it can fetch and stops, also past a failed one. */
    @Test
    fun updateMessageRefreshesPhotos() {
        receive("update" to "yes", "moreapp" to "")
        val started = shadowOf(app).nextStartedService
        assertEquals(UpdateDataService::class.java.name, started.component?.className)

        // The service is built with the very intent that was started, then given start id 1.
        val update = Robolectric.buildService(UpdateDataService::class.java, started).create().startCommand(0, 1).get()
        // The service stops itself only after its fetch chain ends, so this waits until every
        // album has been tried.
        waitFor { shadowOf(update).isStoppedBySelf }
        val photos = koin<PhotoDao>()
        assertEquals(listOf(2, 1, 0), listOf("hot", "populer", "new").map {
            // Room refuses queries on the main thread, so the count is read on the I/O scheduler
            // and blocked on.
            photos.countByAlbum(it).subscribeOn(Schedulers.io()).blockingGet()
        })
    }
}
