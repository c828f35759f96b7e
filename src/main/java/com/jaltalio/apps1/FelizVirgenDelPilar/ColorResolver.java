/*
 * Looks up the theme resource of the calling screen's manifest entry through the package manager,
 * and falls back to the application's theme when the component is unknown.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Finds the theme that a screen runs with. */
public final class ColorResolver {
    /** The activity's theme from the manifest, or the application's when it names none. */
    public static int resolveThemeId(Activity activity) {
        try {
            return activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package manager doesn't know this component; the field is 0 if
            // the application names no theme either.
            return activity.getApplicationInfo().theme;
        }
    }
}
