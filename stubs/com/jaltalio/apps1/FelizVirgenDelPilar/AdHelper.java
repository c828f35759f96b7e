package com.jaltalio.apps1.FelizVirgenDelPilar;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this build: no ad is served, so the
 * screen's ad container is hidden.
 */
public final class AdHelper {
    public static void loadAds(Activity activity, LinearLayout container) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
