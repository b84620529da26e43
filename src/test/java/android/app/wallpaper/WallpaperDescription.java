package android.app.wallpaper;

/** Host: an SDK 36 class that Robolectric 4.18.1 ShadowWallpaperManager names. */
public final class WallpaperDescription {
}
