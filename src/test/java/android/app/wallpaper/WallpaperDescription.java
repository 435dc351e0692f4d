// Robolectric 4.18.1's WallpaperManager shadow needs this SDK 36 class, absent from android-all 35.
package android.app.wallpaper;

/**
 * Only the class's existence matters; it needs no members.
 */
public final class WallpaperDescription {}
