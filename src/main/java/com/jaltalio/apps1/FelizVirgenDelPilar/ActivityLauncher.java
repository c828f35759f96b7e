/*
 * Starts a screen by passing the intent to the given activity's own startActivity, nothing more.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
