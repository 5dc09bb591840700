/*
 * Live wallpaper that decodes the GIF whose path is stored in preferences and animates it.
 * drawFrame draws one frame stretched over the whole surface, then reposts itself after that
 * frame's delay. This forms a loop on the main looper that visibility changes start and stop.
 */
package id.cytanex.parkseojoon_wallpaper.service

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import data.prefs.PrefsStore
import java.io.File

/**
 * Live wallpaper that plays the GIF saved under "wallpaper_path", one frame per timer tick while visible.
 */
class MaterialLiveWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = GifEngine()

    inner class GifEngine : Engine() {
        // Not private; the GIF test reads its frameCount.
        val decoder = StandardGifDecoder(GifBitmapProvider(Glide.get(this@MaterialLiveWallpaperService).bitmapPool))
        private val handler = Handler(Looper.getMainLooper())
        private val drawFrame = Runnable { drawFrame() }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            val path = PrefsStore(this@MaterialLiveWallpaperService).sharedPreferences.getString("wallpaper_path", null)
            // With no stored path nothing is read, frameCount stays 0 and the engine never draws.
            if (path != null) decoder.read(File(path).readBytes())
        }

        override fun onVisibilityChanged(visible: Boolean) {
            // Removing any pending frame first keeps a single loop running when visibility toggles
            // quickly.
            handler.removeCallbacks(drawFrame)
            if (visible && decoder.frameCount > 0) drawFrame()
        }

        override fun onDestroy() {
            handler.removeCallbacks(drawFrame)
            super.onDestroy()
        }

        private fun drawFrame() {
            decoder.advance()
            val frame = decoder.nextFrame
            val canvas = surfaceHolder.lockCanvas()
            // lockCanvas gives null while the surface is unavailable. The frame is then skipped,
            // but the next one is still scheduled.
            if (canvas != null) {
                if (frame != null) canvas.drawBitmap(frame, null, Rect(0, 0, canvas.width, canvas.height), null)
                surfaceHolder.unlockCanvasAndPost(canvas)
            }
            handler.postDelayed(drawFrame, decoder.nextDelay.toLong())
        }
    }
}
