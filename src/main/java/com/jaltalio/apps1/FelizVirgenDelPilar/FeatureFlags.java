/*
 * Holds this build's feature switches as methods that return constants.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

/** Switches of this build's features. */
public final class FeatureFlags {
    /** This build offers "Set as wallpaper". */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
