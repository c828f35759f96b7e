/*
 * Checks, for each gallery, the round trip from grid to photo and back. The tap's intent must name
 * the _Content class with the tapped index and CLEAR_TOP. The content screen built from that
 * intent must show the gallery's title and the right full-size asset. Up must then start the grid
 * again and finish the photo screen.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tap opens the content screen on that photo, and Up goes back to the grid. */
@RunWith(RobolectricTestRunner.class)
public class OpenPhotoTest {

    @Test
    public void tapOpensThatPhotoAndUpReturnsToTheGrid() throws Exception {
        for (Class<?> screen : Screens.GALLERIES) {
            Activity gallery = Screens.start(screen);
            // Cell 1 rather than 0, because a missing extra reads as 0 on the content screen and
            // would otherwise pass unnoticed.
            Screens.cell(gallery, 1).itemView.performClick();

            Intent open = shadowOf(gallery).getNextStartedActivity();
            assertEquals(screen.getName() + "_Content", open.getComponent().getClassName());
            assertEquals(1, open.getIntExtra("index_position", -1));
            assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            // Builds the content screen from the very intent the grid sent, so the extra travels
            // as it would on a device.
            Activity content = Robolectric.buildActivity(
                    Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                    .setup().get();
            assertEquals(gallery.getActionBar().getTitle(), content.getActionBar().getTitle());
            ImageView photo = content.findViewById(R.id.photo);
            // The photo is decoded on the loader's worker, so the test waits for the tag to clear
            // before comparing the drawable.
            Screens.awaitImages(photo);
            Screens.assertShows(photo, Screens.folder(gallery) + Screens.array(gallery, "_photo_files")[1]);

            shadowOf(content).clickMenuItem(android.R.id.home);
            // getParentClassNamesArray strips _Content, so the started class is the gallery
            // itself.
            assertEquals(screen.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
            assertTrue(content.isFinishing());
        }
    }
}
