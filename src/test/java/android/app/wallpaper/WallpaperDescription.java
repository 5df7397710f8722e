// Stand-in for android.app.wallpaper.WallpaperDescription (Android 16, SDK 36). Robolectric
// 4.18.1's WallpaperManager shadow names it in method signatures, and the SDK 35 runtime used here
// lacks it, so without this empty class WallpaperManager fails to load (NoClassDefFoundError).
package android.app.wallpaper;

public final class WallpaperDescription {
}
