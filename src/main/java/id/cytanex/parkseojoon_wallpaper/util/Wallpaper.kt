/*
 * Screen-size helpers and a crop that makes a bitmap exactly fill the display, plus an enum naming
 * the home, lock or both targets.
 */
package id.cytanex.parkseojoon_wallpaper.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import kotlin.math.ceil
import kotlin.math.max

enum class WallpaperType { HOME, LOCK, BOTH }

fun getScreenWidth(metrics: DisplayMetrics, activity: Activity): Int {
    // getRealMetrics includes the system bars, unlike the resources' displayMetrics used by
    // fitToScreen, and it overwrites the caller's metrics object.
    activity.windowManager.defaultDisplay.getRealMetrics(metrics)
    return metrics.widthPixels
}

fun getScreenHeight(metrics: DisplayMetrics, activity: Activity): Int {
    activity.windowManager.defaultDisplay.getRealMetrics(metrics)
    return metrics.heightPixels
}

/**
 * Scales the bitmap to cover the screen, then keeps its middle at the screen's size.
 */
fun fitToScreen(context: Context, bitmap: Bitmap): Bitmap {
    val width = context.resources.displayMetrics.widthPixels
    val height = context.resources.displayMetrics.heightPixels
    // For a 1080x1920 screen and a 1000x1000 bitmap, scale is 1.92, giving 1920x1920 cropped from
    // x 420, y 0. ceil keeps the scaled size at least the screen size.
    val scale = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
    val scaled = Bitmap.createScaledBitmap(bitmap, ceil(bitmap.width * scale).toInt(), ceil(bitmap.height * scale).toInt(), true)
    return Bitmap.createBitmap(scaled, (scaled.width - width) / 2, (scaled.height - height) / 2, width, height)
}
