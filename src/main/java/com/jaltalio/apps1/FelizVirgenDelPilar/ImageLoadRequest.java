/*
 * Pairs a view with the path it was asked to show, so a late image can be checked against what the
 * view now waits for.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** An ImageView waiting for the image of an asset path, named by the view's tag. */
public class ImageLoadRequest {
    private final ImageView imageView;
    private final String path;

    public ImageLoadRequest(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    /** Sets drawable only while the view still waits for this path: a recycled view is left alone. */
    void deliver(BitmapDrawable drawable) {
        // A null drawable from a failed decode leaves the tag set, so the view stays marked as
        // waiting.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag ends the wait; a second delivery for the same path then does
            // nothing.
            imageView.setTag(null);
        }
    }
}
