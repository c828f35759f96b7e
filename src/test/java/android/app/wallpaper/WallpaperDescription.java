package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class; on SDK 35 it is missing,
 * and without it WallpaperManager can't load in tests.
 */
public final class WallpaperDescription {
}
