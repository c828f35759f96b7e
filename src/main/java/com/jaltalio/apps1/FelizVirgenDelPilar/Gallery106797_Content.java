/*
 * Reuses the first gallery's photo screen with another folder, file array and title, set in the
 * constructor so onCreate already sees them.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

/** The full-size photo screen of Gallery106797. */
public class Gallery106797_Content extends Gallery106796_Content {
    public Gallery106797_Content() {
        folder = "Gallery106797/gallery_1/";
        photoFilesId = R.array.Gallery106797_photo_files;
        titleId = R.string.Gallery106797_activity_title;
    }
}
