/*
 * Answers wallpaper questions from the running API level and from fixed settings of this app,
 * under which the fallback reports none and does nothing.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import android.app.Activity;
import android.os.Build;

/** What the system offers for setting a wallpaper. */
public final class SystemHelper {
    /** The "Set as" chooser (ACTION_ATTACH_DATA) exists from API 9. */
    public static boolean isSetAsSupported() {
        // Compares the device's running API level, not the app's build target.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** This app has no wallpaper handler of its own: WallpaperManager is the fallback. */
    public static boolean hasWallpaperFallback() {
        return false;
    }

    /** Would hand the wallpaper to the app's own handler; there is none (see hasWallpaperFallback). */
    public static void showWallpaperFallback(Activity activity) {
    }
}
