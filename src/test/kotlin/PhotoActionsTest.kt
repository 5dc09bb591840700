/*
 * Robolectric tests of the photo viewer's buttons on one cached photo. They cover saving to
 * Pictures after a permission grant, sharing through a content URI, cropping to set only the lock
 * wallpaper, and reporting a failed save. GifWallpaperTest presses the set-wallpaper button on a
 * GIF, which goes to the live wallpaper service instead.
 */
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Environment
import android.view.View
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.model.AspectRatio
import data.prefs.PrefsStore
import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.service.MaterialLiveWallpaperService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class PhotoActionsTest : AppTest(mapOf("example_user/hot" to 1)) {

    /**
     * Each test gets a fresh viewer opened on the first cached photo of the one-pin "hot" board.
     */
    private val activity = openPhoto(cachePhotos("hot")[0])

    /** Without the storage permission save asks for it; the grant saves the photo into Pictures/<app_name>/. */
    @Test
    fun saveAsksPermissionThenWritesPhoto() {
        activity.findViewById<View>(R.id.btnSavePhoto).performClick()
        // The click must have requested exactly one permission, write storage.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions.single())
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // The grant is delivered by hand, as the system would after the user answers.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        // The media-scanner broadcast is taken as the sign that the file has been written.
        waitFor { shadowOf(app).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE } }
        val saved = File(Environment.getExternalStorageDirectory(), "Pictures/" + app.getString(R.string.app_name)).listFiles()!!
        // Exactly one file must exist, holding the photo's bytes.
        assertArrayEquals(PNG, saved.single().readBytes())
    }

    /** Share opens a chooser of ACTION_SEND whose content URI reads back the photo. */
    @Test
    fun shareSendsContentUri() {
        activity.findViewById<View>(R.id.btnShare).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // The started activity is a chooser that carries the real send intent in EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // Reading through the content resolver shows the URI resolves to the photo's bytes.
        assertArrayEquals(PNG, app.contentResolver.openInputStream(uri)!!.readBytes())
    }

    /** Set wallpaper crops with UCrop's five ratios; its result and the lock button set the lock wallpaper only. */
    @Test
    fun cropResultSetsLockWallpaper() {
        activity.findViewById<View>(R.id.btnSetWallpaper).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(UCropActivity::class.java.name, crop.component?.className)
        val ratios = crop.getParcelableArrayListExtra<AspectRatio>(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS)!!
        // Order matters: the titles must appear exactly as listed.
        assertEquals(listOf("1:1", "1:2", "ORIGINAL", "3:4", "9:16"), ratios.map { it.aspectRatioTitle })
        val screen = app.resources.displayMetrics.run { widthPixels.toFloat() / heightPixels }
        // Each ratio is X divided by Y, so 3:4 gives 0.75 and 9:16 gives 0.5625; ORIGINAL must
        // equal the screen's width over height.
        assertEquals(listOf(1f, 0.5f, screen, 0.75f, 0.5625f), ratios.map { it.aspectRatioX / it.aspectRatioY })

        // UCrop's screen cannot open here: the test answers with a result as UCrop gives one
        val output = File(app.cacheDir, "crop.png").apply { writeBytes(PNG) }
        // The result carries the cropped file's URI under UCrop.EXTRA_OUTPUT_URI, after which a
        // dialog with the wallpaper target buttons is expected.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(output)))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSetLockScreen).performClick()
        val wallpapers = shadowOf(WallpaperManager.getInstance(app))
        waitFor { wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null }
        // Only the lock flag may hold a bitmap; the home wallpaper stays unset.
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    /** A save that cannot write its folder closes the loading dialog and says so. */
    @Test
    fun failedSaveClosesLoadingAndTellsUser() {
        // A plain file named Pictures blocks creating the folder, so the save must fail.
        File(Environment.getExternalStorageDirectory(), "Pictures").writeBytes(PNG)
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.btnSavePhoto).performClick()
        // The loading dialog closing marks the end of the failed save.
        waitFor { !activity.progressLoadingDialog.isShowing }
        // Exactly one toast reports the failure.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}

/**
 * With the "gif" argument, the cached photo is expected to be a GIF, as the byte check below
 * requires.
 */
class GifWallpaperTest : AppTest(mapOf("example_user/hot" to 1), "gif") {

    /** A GIF's path is stored, the live-wallpaper picker opens on the service, whose engine reads that GIF. */
    @Test
    fun gifBecomesLiveWallpaper() {
        val activity = openPhoto(cachePhotos("hot")[0])
        activity.findViewById<View>(R.id.btnSetWallpaper).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.action)
        assertEquals(ComponentName(app, MaterialLiveWallpaperService::class.java),
            picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        val path = koin<PrefsStore>().sharedPreferences.getString("wallpaper_path", null)!!
        // The stored path must name a file holding the GIF's bytes.
        assertArrayEquals(GIF, File(path).readBytes())

        val service = Robolectric.buildService(MaterialLiveWallpaperService::class.java).create().get()
        val engine = service.onCreateEngine() as MaterialLiveWallpaperService.GifEngine
        // onCreate reads the stored path, so the decoder should then hold the GIF's single frame.
        engine.onCreate(engine.surfaceHolder)
        assertEquals(1, engine.decoder.frameCount)
    }
}
