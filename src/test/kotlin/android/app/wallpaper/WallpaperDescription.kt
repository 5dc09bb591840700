// Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which SDK 35 lacks;
// an empty class lets WallpaperManager load under SDK 35.
package android.app.wallpaper

class WallpaperDescription
