/*
 * Checks that Share in a cell's menu opens a chooser offering ACTION_SEND of a JPEG. Its stream
 * URI must be the provider authority plus the asset path, and reading that URI through the content
 * resolver must give the asset's bytes. A URI naming no asset must throw FileNotFoundException.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

/** Share hands out a content URI that FileAssetProvider serves. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The trailing slash means that appending the asset path gives the URI path from which
     * FileAssetProvider strips one leading character.
     */
    private static final String AUTHORITY =
            "content://com.jaltalio.apps1.FelizVirgenDelPilar.provider.FileAssetProvider/";

    @Test
    public void shareOffersThePhotoThatTheReceiverCanRead() throws Exception {
        for (Class<?> screen : Screens.GALLERIES) {
            Activity gallery = Screens.start(screen);
            // Group 3 is the Share item of the long-press menu.
            Screens.choose(gallery, 1, 3);

            Intent send = Screens.chosen(gallery, R.string.share_using);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            String asset = Screens.folder(gallery) + Screens.array(gallery, "_photo_files")[1];
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(Uri.parse(AUTHORITY + asset), stream);

            ContentResolver receiver = gallery.getContentResolver();
            // Reads through the resolver, so the bytes come from the provider's openAssetFile, not
            // from the URI string.
            assertArrayEquals(gallery.getAssets().open(asset).readAllBytes(), receiver.openInputStream(stream).readAllBytes());
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void pathWithoutAssetIsNotFound() throws Exception {
        Activity gallery = Screens.start(Gallery106796.class);
        // Opening an absent asset makes openFd fail, and the provider rethrows
        // FileNotFoundException.
        gallery.getContentResolver().openInputStream(Uri.parse(AUTHORITY + "Gallery106796/gallery_0/none.jpg"));
    }
}
