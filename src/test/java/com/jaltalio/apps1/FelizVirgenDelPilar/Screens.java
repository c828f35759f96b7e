/*
 * Helpers shared by the screen tests. They start galleries through Robolectric, find cells and
 * their long-press menus, and read per-gallery resources by naming convention. They also wait for
 * ImageLoader's images and compare bitmaps with assets. Dialogs and started activities are read
 * from Robolectric's latest-dialog and next-started-activity records, so each helper sees what the
 * most recent action produced.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;

/** What the tests of both photo-index screens share. */
final class Screens {
    /**
     * Every test loops over these classes, so a new gallery must be added here and in folder.
     */
    static final Class<?>[] GALLERIES = { Gallery106796.class, Gallery106797.class };

    /** Starts screen the way the system does: created, started and resumed. */
    static Activity start(Class<?> screen) {
        return Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
    }

    static String folder(Activity gallery) {
        // Must match each content screen's folder field; any activity that is not a Gallery106796
        // is treated as the second gallery.
        return gallery instanceof Gallery106796 ? "Gallery106796/gallery_0/" : "Gallery106797/gallery_1/";
    }

    /** The gallery's array named like the screen, with suffix such as "_photo_files". */
    static String[] array(Activity gallery, String suffix) {
        // Resolves by name at run time: Gallery106797 with "_photo_files" reads
        // Gallery106797_photo_files. An unknown name gives id 0, and getStringArray then throws.
        return gallery.getResources().getStringArray(gallery.getResources().getIdentifier(
                gallery.getClass().getSimpleName() + suffix, "array", gallery.getPackageName()));
    }

    static RecyclerView.ViewHolder cell(Activity gallery, int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Null for positions not laid out, so callers use only cells that are visible after start.
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** Long-presses the cell at position: returns the dialog of its context menu. */
    static AlertDialog longPress(Activity gallery, int position) {
        cell(gallery, position).itemView.performLongClick();
        // Takes the context menu to be the newest AlertDialog that Robolectric recorded.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Long-presses the cell at position and picks the menu's item of group. */
    static void choose(Activity gallery, int position, int group) {
        AlertDialog menu = longPress(gallery, position);
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches by group id, not by position or title, and clicks the first item of that
            // group.
            if (((MenuItem) items.getItem(i)).getGroupId() == group) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item of group " + group);
    }

    /** Asserts that the screen started a chooser titled titleId: returns the intent it offers. */
    static Intent chosen(Activity gallery, int titleId) {
        // Consumes the next started intent, so call this once per chooser.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(titleId), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser's EXTRA_INTENT is what a target picked in it would receive.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Waits until each view's pending image has arrived, that is until its tag is cleared. */
    static void awaitImages(ImageView... views) throws InterruptedException {
        // One ten-second deadline for all views together, not one per view.
        long end = System.currentTimeMillis() + 10000;
        for (ImageView view : views) {
            while (view.getTag() != null) {
                if (System.currentTimeMillis() > end) {
                    fail("image of " + view.getTag() + " never arrived");
                }
                // Sleeping lets the loader's worker run; idling the main looper then runs the
                // posted delivery that clears the tag.
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Asserts that bitmap is the image of the asset: same size, same colour. */
    static void assertImage(Activity activity, String assetPath, Bitmap bitmap) throws IOException {
        Bitmap expected;
        try (InputStream in = activity.getAssets().open(assetPath)) {
            expected = BitmapFactory.decodeStream(in);
        }
        assertEquals(assetPath, expected.getWidth(), bitmap.getWidth());
        assertEquals(assetPath, expected.getHeight(), bitmap.getHeight());
        // Besides the size, one pixel at (1,1) tells apart equal-sized images that differ there.
        assertEquals(assetPath, expected.getPixel(1, 1), bitmap.getPixel(1, 1));
    }

    static void assertShows(ImageView view, String assetPath) throws IOException {
        // The view's context must be the Activity, and its drawable a BitmapDrawable such as
        // ImageLoader makes.
        assertImage((Activity) view.getContext(), assetPath,
                ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
