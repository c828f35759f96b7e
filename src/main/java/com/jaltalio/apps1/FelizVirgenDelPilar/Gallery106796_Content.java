/*
 * Opens one photo. onCreate builds an asset path from the folder and the photo-file array at the
 * intent's index, tags the ImageView with that path, and asks ImageLoader for it. A cached image
 * is shown at once; otherwise the loader later delivers it through ImageLoadRequest, which checks
 * the same tag. The three protected fields are the only per-gallery data, so a subclass retargets
 * the screen by setting them in its constructor, before onCreate reads them.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full-size photo at the extra index_position of its gallery, titled with the gallery's
 * title; Up goes back to the gallery's grid, the class named like this one without "_Content".
 */
public class Gallery106796_Content extends AndromoActivity {
    /**
     * Ends with a slash because each file name is appended to it directly.
     */
    protected String folder = "Gallery106796/gallery_0/";
    protected int photoFilesId = R.array.Gallery106796_photo_files;
    protected int titleId = R.string.Gallery106796_activity_title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // An index missing from the intent reads as 0, the first photo; an index past the array's
        // end throws.
        String path = folder + getResources().getStringArray(photoFilesId)[
                getIntent().getIntExtra("index_position", 0)];
        // Set before loadImage so an asynchronous delivery finds the view waiting for exactly this
        // path.
        photo.setTag(path);
        BitmapDrawable drawable = ImageLoader.getInstance(this).loadImage(path, new ImageLoadRequest(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a cache hit marks the view as done, as a delivery would.
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Derives the parent from this class's own name, so Gallery106797_Content yields
        // Gallery106797 without overriding this method.
        return new String[] { getClass().getName().replace("_Content", "") };
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return new NavigationHelper().isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
