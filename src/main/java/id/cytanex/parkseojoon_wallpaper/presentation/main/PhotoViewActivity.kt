/*
 * Shows an album's photos in a swipeable pager that opens on the photo passed in the launching
 * intent, with actions to favorite, save to the gallery, share, view fullscreen and set the photo
 * as wallpaper. onCreate reads the "photo" and "album" extras, loads ads, wires each button to a
 * local function and observes the view model's photos and favorites LiveData, which fill the pager
 * and set the star icon. Saving and wallpaper work first fetch the image as a file through Glide,
 * then copy or decode it on an RxJava io thread, and every such subscription goes into one
 * CompositeDisposable that onDestroy disposes. Wallpapers that are not GIFs pass through a uCrop
 * screen first, and onActivityResult takes the cropped file and, from Android N, asks which screen
 * to set. Saving needs WRITE_EXTERNAL_STORAGE, requested through EasyPermissions, and the grant
 * callback runs the save again.
 */
package id.cytanex.parkseojoon_wallpaper.presentation.main

import android.Manifest
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.stfalcon.imageviewer.StfalconImageViewer
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio

import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.ads.Interstitial
import id.cytanex.parkseojoon_wallpaper.ads.loadBanner
import app.config.AppConfig
import data.prefs.PrefsStore
import app.photo.model.Photo
import app.photo.base.BaseActivity
import app.photo.ui.list.PhotoViewFragment
import app.ui.state.UiState
import app.ui.ads.PhotoListViewModel
import id.cytanex.parkseojoon_wallpaper.service.MaterialLiveWallpaperService
import id.cytanex.parkseojoon_wallpaper.util.WallpaperType
import id.cytanex.parkseojoon_wallpaper.util.fitToScreen
import id.cytanex.parkseojoon_wallpaper.util.getScreenHeight
import id.cytanex.parkseojoon_wallpaper.util.getScreenWidth

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import androidx.viewpager2.widget.ViewPager2
import app.photo.ui.PhotoPageChangeCallback
import app.photo.ui.PhotoShareTarget

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

/**
 * Implements the EasyPermissions callbacks so that a storage grant can resume the save that asked
 * for it.
 */
class PhotoViewActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    private val viewModel: PhotoListViewModel by viewModel()
    private val preferences: PrefsStore by inject()
    /**
     * Backs PhotoPagerAdapter. It is filled only by the Success branch of onPhotosState, in
     * reversed order.
     */
    var photos = mutableListOf<Photo>()
    /**
     * Set from the "photo" intent extra. Several actions dereference it with !!, so those actions
     * assume it is non-null.
     */
    var photo: Photo? = null
    private var album: String? = null
    /**
     * Decides whether a star click adds or removes the favorite. It is set by the favorites
     * observer and by the add and remove callbacks.
     */
    var isFavorite: Boolean = false
    /**
     * Holds every background copy and wallpaper subscription, so onDestroy can cancel them all at
     * once.
     */
    val disposables = CompositeDisposable()
    /**
     * Passed to EasyPermissions when storage access is requested.
     */
    private val storagePermissionRequestCode = 110
    /**
     * The view fields are lazy so findViewById runs on first use, after the layout exists, and not
     * at construction when there is no view tree.
     */
    private val viewPager by lazy { findViewById<ViewPager2>(R.id.viewPager) }
    private val adLayout by lazy { findViewById<FrameLayout>(R.id.adLayout) }
    private val btnFav by lazy { findViewById<ImageView>(R.id.btnFav) }
    private val btnBack by lazy { findViewById<View>(R.id.btnBack) }
    private val btnSavePhoto by lazy { findViewById<View>(R.id.btnSavePhoto) }
    private val btnSetWallpaper by lazy { findViewById<View>(R.id.btnSetWallpaper) }
    private val btnShare by lazy { findViewById<View>(R.id.btnShare) }
    private val btnFullscreen by lazy { findViewById<View>(R.id.btnFullscreen) }

    /**
     * Gives the layout whose views the lazy fields look up.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_photo_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The handlers are local functions inside onCreate so they can close over the activity;
        // the listeners are attached further down.
        fun onBackClicked(view: View) {
            onBackPressed()
        }

        // Saves at once if the permission is already held. Otherwise it requests the permission,
        // and onPermissionsGranted calls saveToGallery once the user accepts; a denial does
        // nothing.
        fun onSavePhotoClick(v: View) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveToGallery()
            } else {
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.rationale_storage),
                    storagePermissionRequestCode,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }

        // Does nothing when photo is null. The flag, icon and snackbar change only when the view
        // model invokes the callback, not at click time.
        fun onFavoriteClick(v: View) {
            photo?.let {
                if (isFavorite) {
                    viewModel.removeFavorite(it) {
                        isFavorite = false
                        btnFav.setImageResource(R.drawable.ic_star_border)
                        Snackbar.make(viewPager, getString(R.string.delete_favorite_message), Snackbar.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    viewModel.addFavorite(it) {
                        isFavorite = true
                        btnFav.setImageResource(R.drawable.ic_star)
                        Snackbar.make(viewPager, getString(R.string.save_favorite_message), Snackbar.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }

        fun onSetWallpaperClick(view: View) {
            // Copies Glide's file to filesDir/photo_temp.jpg in 1024-byte chunks; read returns -1
            // at end of stream, which ends the loop. Every call reuses the same name, so each copy
            // overwrites the previous one. Any failure closes the input and is rethrown as
            // IllegalArgumentException, which reaches the error lambda of the subscription.
            fun copyToTempFile(resource: File, activity: PhotoViewActivity): String {
                val tempFile = File(activity.filesDir, "photo_temp.jpg")

                val inputStream = FileInputStream(resource)
                try {
                    val outputStream = FileOutputStream(tempFile)
                    val buffer = ByteArray(1024)
                    while (true) {
                        val read = inputStream.read(buffer)
                        if (read <= 0)
                            break
                        outputStream.write(buffer, 0, read)
                    }
                    outputStream.close()
                    inputStream.close()
                } catch (e: Throwable) {
                    inputStream.close()
                    throw IllegalArgumentException(e)
                }

                return tempFile.absolutePath
            }

            // Runs on the io thread, because the subscription has no observeOn. GIFs go to the
            // live wallpaper service; every other format goes through the crop screen.
            fun onTempFileReady(activity: PhotoViewActivity, path: String) {
                // Animated GIFs are shown through the live wallpaper service instead of being cropped
                if (activity.photo!!.path.endsWith(".gif")) {
                    Timber.d("save $path to wallpaper_path")
                    // Stores the copied path under the key "wallpaper_path" in shared preferences
                    // before the picker opens.
                    activity.preferences.sharedPreferences.edit().putString("wallpaper_path", path).apply()
                    try {
                        // Clears the current static wallpaper. An IOException is only printed, so
                        // the live wallpaper picker still opens.
                        WallpaperManager.getInstance(activity.applicationContext).clear()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Asks the system live wallpaper picker to preselect
                    // MaterialLiveWallpaperService.
                    val liveWallpaperIntent = Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
                    val componentName = ComponentName(activity, MaterialLiveWallpaperService::class.java)
                    liveWallpaperIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName)
                    activity.startActivity(liveWallpaperIntent)
                } else {
                    // The crop source and destination are the same temp file, so the cropped
                    // result replaces the copy.
                    UCrop.of(
                        Uri.parse("file://$path"),
                        Uri.fromFile(File(activity.filesDir, "photo_temp.jpg"))
                    ).withOptions(
                        UCrop.Options().apply {
                            // The first argument is the index of the preselected ratio. Index 2 is
                            // "ORIGINAL", built from the screen size; a 1080x2340 screen gives a
                            // 1080:2340 ratio.
                            setAspectRatioOptions(
                                2,
                                AspectRatio("1:1", 1f, 1f),
                                AspectRatio("1:2", 1f, 2f),
                                AspectRatio(
                                    "ORIGINAL",
                                    getScreenWidth(DisplayMetrics(), activity).toFloat(),
                                    getScreenHeight(DisplayMetrics(), activity).toFloat()
                                ),
                                AspectRatio("3:4", 3f, 4f),
                                AspectRatio("9:16", 9f, 16f)
                            )
                        }
                    ).apply {
                        // Launches the crop activity. Its result comes back to onActivityResult
                        // with UCrop.REQUEST_CROP.
                        start(activity)
                    }
                }
            }

            // Glide supplies the image as a local file. onLoadCleared is empty because no view
            // holds the resource.
            Glide.with(this).asFile().load(photo!!.path).into(object : CustomTarget<File>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    // Moves the file copy off the main thread. A failure is only printed and no
                    // loading indicator is involved.
                    disposables.add(Single.fromCallable { copyToTempFile(resource, this@PhotoViewActivity) }
                        .subscribeOn(Schedulers.io())
                        .subscribe({ path -> onTempFileReady(this@PhotoViewActivity, path) }, { it.printStackTrace() }))
                }
            })
        }

        // Shows the loading indicator, then hands the fetched file to PhotoShareTarget.
        fun onShareClick(view: View) {
            showLoading(getString(R.string.please_wait))

            Glide.with(this).asFile().load(photo!!.path)
                .into(PhotoShareTarget(this))
        }

        fun onFullscreenClick(view: View) {
            // The list holds only the current path, so the viewer shows this one photo and not the
            // whole album.
            val images = listOf(photo?.path)

            fun loadImage(imageView: ImageView, imagePath: String?) {
                Glide.with(this).load(imagePath).into(imageView)
            }

            StfalconImageViewer.Builder<String?>(this, images) { imageView: ImageView, urlImage: String? ->
                loadImage(imageView, urlImage)
            }.show()
            // Shows the interstitial preloaded in onCreate right after the viewer opens, passing
            // the configured interval along.
            Interstitial.show(
                this,
                "APPLOVIN-M",
                AppConfig.interstitialAdUnitId,
                AppConfig.backupInterstitialId,
                AppConfig.interstitialInterval,
                AppConfig.adKeyword1,
                AppConfig.adKeyword2,
                AppConfig.adKeyword3,
                AppConfig.adKeyword4,
                AppConfig.adKeyword5
            )
        }

        // Loading and Error are ignored. On Success the list is appended reversed, the adapter and
        // page callback are attached, and the pager jumps without animation to the photo whose
        // path matches.
        fun onPhotosState(state: UiState<List<Photo>>) {
            when (state) {
                is UiState.Loading -> {

                }
                is UiState.Success -> {
                    photos.addAll(state.data.reversed())
                    fun onRegisterAdapter() {
                        viewPager.adapter = PhotoPagerAdapter(this)

                        viewPager.registerOnPageChangeCallback(PhotoPageChangeCallback(this))
                        // indexOfFirst returns -1 when no path matches, and ViewPager2 clamps that
                        // to the first page. For example, data [a, b, c] becomes [c, b, a], and if
                        // photo matches b the pager opens at index 1.
                        viewPager.setCurrentItem(photos.indexOfFirst { photo -> photo.path == this.photo?.path }, false)
                    }
                    onRegisterAdapter()
                }
                is UiState.Error -> {

                }
            }
        }

        // A non-empty result means the current photo is a favorite, and an empty one means it is
        // not; the flag and star icon are set to match.
        fun onFavoriteState(state: UiState<List<Photo>>) {
            when (state) {
                is UiState.Loading -> {

                }
                is UiState.Success -> {
                    if (state.data.isNotEmpty()) {
                        isFavorite = true
                        btnFav.setImageResource(R.drawable.ic_star)
                    } else {
                        isFavorite = false
                        btnFav.setImageResource(R.drawable.ic_star_border)
                    }
                }
                is UiState.Error -> {

                }
            }
        }

        // Both extras are read before anything uses them. load(album!!) below throws if the intent
        // has no "album" extra.
        photo = intent.getParcelableExtra("photo")
        album = intent.getStringExtra("album")

        // Loads a banner into adLayout, passing a backup banner id as well as the main one.
        loadBanner(this, adLayout,
            "APPLOVIN-M",
            AppConfig.bannerAdUnitId,
            AppConfig.backupBannerId,
            AppConfig.adKeyword1,
            AppConfig.adKeyword2,
            AppConfig.adKeyword3,
            AppConfig.adKeyword4,
            AppConfig.adKeyword5)

        // Preloads the interstitial so the fullscreen action can show it without waiting.
        Interstitial.load(
            this,
            "APPLOVIN-M",
            AppConfig.interstitialAdUnitId,
            AppConfig.backupInterstitialId,
            AppConfig.adKeyword1,
            AppConfig.adKeyword2,
            AppConfig.adKeyword3,
            AppConfig.adKeyword4,
            AppConfig.adKeyword5
        )

        btnBack.setOnClickListener { onBackClicked(it) }
        btnSavePhoto.setOnClickListener { onSavePhotoClick(it) }
        btnSetWallpaper.setOnClickListener { onSetWallpaperClick(it) }
        btnShare.setOnClickListener { onShareClick(it) }
        btnFullscreen.setOnClickListener { onFullscreenClick(it) }

        viewModel.photos.observe(this, Observer { onPhotosState(it) })
        viewModel.load(album!!)
        // Only checks that some network is active, not that it reaches the internet. A missing
        // network only shows a snackbar; loading still proceeds.
        fun hasInternet(): Boolean {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork != null
        }
        if (!hasInternet()) {
            Snackbar.make(viewPager, getString(R.string.no_internet), Snackbar.LENGTH_LONG).show()
        }

        viewModel.favorites.observe(this, Observer { onFavoriteState(it) })
        // Asks for the favorite status of the opening photo. The answer arrives through the
        // favorites observer registered just above.
        photo?.let { loadFavorite(it.photoId) }

        btnFav.setOnClickListener { onFavoriteClick(it) }
    }

    /**
     * Public, so callers outside onCreate can refresh the star for another photo id. The result
     * still arrives through the favorites observer.
     */
    fun loadFavorite(photoId: String) {
        viewModel.loadFavorite(photoId)
    }

    override fun onDestroy() {
        // Disposing before super cancels pending copy and wallpaper work, so their callbacks do
        // not touch the views of a destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only a successful crop; a null intent or a null output URI is ignored silently.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                val resultUri = UCrop.getOutput(data)
                if (resultUri != null) {
                    // Before Android N there are no separate home and lock targets, so the cropped
                    // image goes straight to the home wallpaper.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        setWallpaper(WallpaperType.HOME, resultUri)
                    } else {
                        // From Android N, a dialog asks which screen to set; each button sets that
                        // target and then dismisses the dialog.
                        val dialog = MaterialDialog(this)
                        dialog.customView(R.layout.dialog_set_wallpaper, scrollable = false, noVerticalPadding = true)
                        val customView = dialog.getCustomView()
                        val btnSetHomeScreen =
                            customView.findViewById<LinearLayout>(R.id.btnSetHomeScreen)
                        val btnSetLockScreen =
                            customView.findViewById<LinearLayout>(R.id.btnSetLockScreen)
                        val btnBoth = customView.findViewById<LinearLayout>(R.id.btnBoth)
                        btnSetHomeScreen.setOnClickListener { it ->
                            setHomeWallpaper(resultUri, dialog, it)
                        }
                        btnSetLockScreen.setOnClickListener { it ->
                            setLockWallpaper(resultUri, dialog, it)
                        }
                        btnBoth.setOnClickListener { it ->
                            setBothWallpaper(resultUri, dialog, it)
                        }
                        dialog.show()
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
            val error = UCrop.getError(data)
            if (error != null) {
                Toast.makeText(this, error.message, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "Something wrong when cropped an image.", Toast.LENGTH_SHORT).show()
            }
        }
        // Runs for every result, so results with other request codes still reach the base class.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The three target helpers differ only in the WallpaperType they pass; the clicked view is not
     * used.
     */
    private fun setHomeWallpaper(uri: Uri, dialog: MaterialDialog, view: View) {
        setWallpaper(WallpaperType.HOME, uri)
        dialog.dismiss()
    }

    private fun setLockWallpaper(uri: Uri, dialog: MaterialDialog, view: View) {
        setWallpaper(WallpaperType.LOCK, uri)
        dialog.dismiss()
    }

    private fun setBothWallpaper(uri: Uri, dialog: MaterialDialog, view: View) {
        setWallpaper(WallpaperType.BOTH, uri)
        dialog.dismiss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Nothing has been shown yet when a denial arrives, so there is nothing to undo.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Does not check requestCode. Storage is the only permission this activity requests.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        saveToGallery()
    }

    fun saveToGallery() {
        // Writes to Pictures/<app_name> on external storage and creates the folder if it is
        // missing. The file name is the app name followed by a timestamp and .jpg, and the copy
        // loop and error handling match copyToTempFile.
        fun copyToGallery(activity: PhotoViewActivity, resource: File): String {
            var outputFile: File
            var outputPath: String

            activity.apply {
                outputPath = Environment.getExternalStorageDirectory().path + "/Pictures/" +
                        getString(R.string.app_name)
                val storageDirectory = File(outputPath)
                if (!storageDirectory.exists()) storageDirectory.mkdirs()
                outputFile = File(storageDirectory, getString(R.string.app_name) + DateFormat.format("yyyy_MM_dd_hh_mm_ss",
                    Date()).toString() + ".jpg")
            }
            val inputStream = FileInputStream(resource)
            try {
                val outputStream = FileOutputStream(outputFile)
                val buffer = ByteArray(1024)
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read <= 0)
                        break
                    outputStream.write(buffer, 0, read)
                }
                outputStream.close()
                inputStream.close()
            } catch (e: Throwable) {
                inputStream.close()
                throw IllegalArgumentException(e)
            }

            return outputFile.path
        }

        // Runs on the main thread. It dismisses the loading indicator, asks the media scanner to
        // index the file so galleries list it, and confirms with a snackbar.
        fun onPhotoSaved(activity: PhotoViewActivity, path: String) {
            activity.apply {
                dismissLoading()
                // Let the media scanner index the new file so it shows up in the gallery
                val mediaScanner =
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
                sendBroadcast(mediaScanner)
                Snackbar.make(viewPager, "Photo saved in " + getString(R.string.app_name) + " Folder", Snackbar.LENGTH_LONG)
                    .show()
            }
        }

        // Shown before the Glide fetch. It is dismissed by onPhotoSaved on success or by logError
        // on failure.
        showLoading(getString(R.string.saving_photo))

        Glide.with(this).asFile().load(photo!!.path).into(object : CustomTarget<File>() {
            override fun onLoadCleared(placeholder: Drawable?) {}
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                // subscribeOn puts the copy on an io thread and observeOn delivers the result on
                // the main thread. Looper.myLooper() is therefore the main looper, and the message
                // is posted there after 1000 ms.
                disposables.add(Single.fromCallable { copyToGallery(this@PhotoViewActivity, resource) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ path ->
                        Looper.myLooper()?.let { looper ->
                            Handler(looper).postDelayed({
                                onPhotoSaved(this@PhotoViewActivity, path)
                            }, 1000L)
                        }
                    }, { logError(it) })
                )
            }
        })
    }

    /**
     * Shows the loading indicator and decodes and applies the image on an io thread.
     * onWallpaperSet or logError then dismisses the indicator on the main thread.
     */
    fun setWallpaper(wallpaperType: WallpaperType, uri: Uri) {
        showLoading(getString(R.string.setting_wallpaper))
        disposables.add(Single.fromCallable { applyWallpaper(uri, wallpaperType) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ onWallpaperSet(it) }, { logError(it) }))
    }

    /**
     * Decodes the URI into a full bitmap. Before Android N the bitmap is set as is; from N it is
     * passed through fitToScreen first, and the flag chooses the home or lock screen. The
     * one-argument setBitmap used for BOTH applies to both screens.
     */
    private fun applyWallpaper(uri: Uri, wallpaperType: WallpaperType): Any {
        return try {
            val bitmap: Bitmap
            val wallpaperManager: WallpaperManager
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
            wallpaperManager = WallpaperManager.getInstance(this)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(bitmap)
            } else {
                when (wallpaperType) {
                    WallpaperType.HOME -> {
                        // The null crop hint uses the whole bitmap, and true allows the wallpaper
                        // to be backed up.
                        wallpaperManager.setBitmap(fitToScreen(this, bitmap), null, true, WallpaperManager.FLAG_SYSTEM)
                    }
                    WallpaperType.LOCK -> {
                        wallpaperManager.setBitmap(fitToScreen(this, bitmap), null, true, WallpaperManager.FLAG_LOCK)
                    }
                    WallpaperType.BOTH -> {
                        wallpaperManager.setBitmap(fitToScreen(this, bitmap))
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
            throw e
        }
    }

    /**
     * The value from applyWallpaper is ignored; only success matters here.
     */
    private fun onWallpaperSet(result: Any?) {
        Snackbar.make(viewPager, getString(R.string.set_wallpaper_success), Snackbar.LENGTH_LONG).show()
        dismissLoading()
    }

    /**
     * Shared error handler for the save and wallpaper chains. It logs the error, closes the
     * loading indicator and shows the message in a toast.
     */
    fun logError(e: Throwable) {
        Timber.e(e)
        dismissLoading()
        Toast.makeText(this, e.localizedMessage, Toast.LENGTH_SHORT).apply {
            show()
        }
    }

    /**
     * An inner class, so it reads the activity's photos list directly; the item count is read from
     * the list each time it is asked for.
     */
    inner class PhotoPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = photos.size

        /**
         * Each page gets a new PhotoViewFragment with its photo under the "photo" argument, so
         * FragmentStateAdapter can recreate the page from its saved state.
         */
        override fun createFragment(position: Int): Fragment {
            val photo = photos[position]
            return PhotoViewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("photo", photo)
                }
            }
        }
    }
}
