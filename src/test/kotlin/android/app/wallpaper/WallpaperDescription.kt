package android.app.wallpaper

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class in a method signature; on
 * SDK 35 it is missing and WallpaperManager can't load. This empty class lets it load.
 */
class WallpaperDescription
