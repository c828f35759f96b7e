/*
 * Exercises each gallery's grid through Screens. Every cell must end up showing its own thumbnail
 * with its tag cleared and get the dp spacing in pixels. The column count and cell size must
 * follow the display width, and a late image must not enter a cell that now waits for another
 * path. Images come from ImageLoader's worker, so each check first waits for tags to clear.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo grid, its arithmetic and the thumbnails that ImageLoader brings. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {

    @Test
    public void eachCellShowsItsOwnThumbnailWithSpacing() throws Exception {
        for (Class<?> screen : Screens.GALLERIES) {
            Activity gallery = Screens.start(screen);
            // Thumbnails come from _photo_index_files, a separate array from the _photo_files that
            // the content screen opens.
            String[] thumbnails = Screens.array(gallery, "_photo_index_files");
            for (int i = 0; i < thumbnails.length; i++) {
                ImageView cell = Screens.cell(gallery, i).itemView.findViewById(R.id.thumbnail);
                Screens.awaitImages(cell);
                Screens.assertShows(cell, Screens.folder(gallery) + thumbnails[i]);
                // A cleared tag shows that the delivery matched the path this cell was bound to.
                assertNull(cell.getTag());
            }

            RecyclerView recycler = gallery.findViewById(R.id.recycler);
            Rect offsets = new Rect();
            // The layout manager sums the insets of all item decorations on the first child.
            recycler.getLayoutManager().calculateItemDecorationsForChild(recycler.getChildAt(0), offsets);
            // When 4 × density is a whole number, as at density 1 giving 4, rounding here and
            // truncation in the decoration agree.
            int spacing = Math.round(4 * gallery.getResources().getDisplayMetrics().density);
            assertEquals(new Rect(spacing, spacing, spacing, spacing), offsets);
        }
    }

    @Test
    public void columnsFillTheDisplayWidth() {
        // A third of the shorter side, 333 px, fits 3.003 times in 1000 px: 4 columns of 250 px.
        assertGrid("w1000dp-h1800dp-mdpi", 4, 250);
        // 1080 px divides into 3 columns of 360 px exactly.
        assertGrid("w1080dp-h1920dp-mdpi", 3, 360);
    }

    /**
     * setQualifiers affects activities started afterwards, so each gallery is started after it;
     * the size check reads the thumbnail's layout-param width, not a measured width.
     */
    private static void assertGrid(String qualifiers, int columns, int size) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        for (Class<?> screen : Screens.GALLERIES) {
            Activity gallery = Screens.start(screen);
            RecyclerView recycler = gallery.findViewById(R.id.recycler);
            assertEquals(columns, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
            assertEquals(size, Screens.cell(gallery, 0).itemView.findViewById(R.id.thumbnail)
                    .getLayoutParams().width);
        }
    }

    @Test
    public void cellWaitingForAnotherPhotoKeepsWhatItHas() throws Exception {
        for (Class<?> screen : Screens.GALLERIES) {
            // Created only: the grid has no cells yet, so nothing is loaded or cached.
            Activity gallery = Robolectric.buildActivity(screen.asSubclass(Activity.class)).create().get();
            RecyclerView recycler = gallery.findViewById(R.id.recycler);
            RecyclerView.Adapter adapter = recycler.getAdapter();
            // Two holders are made and bound by hand, with no layout pass, so the test controls
            // which view waits for which path.
            RecyclerView.ViewHolder recycled = adapter.createViewHolder(recycler, 0);
            RecyclerView.ViewHolder later = adapter.createViewHolder(recycler, 0);
            adapter.bindViewHolder(recycled, 0);
            ImageView recycledCell = recycled.itemView.findViewById(R.id.thumbnail);
            // Retagging after binding makes this view wait for a different path, as a reused
            // holder would, before photo 0 arrives.
            recycledCell.setTag("another photo");
            adapter.bindViewHolder(later, 1);
            // Images arrive in order: once the later one is there, the first has come too.
            Screens.awaitImages((ImageView) later.itemView.findViewById(R.id.thumbnail));

            // ImageLoadRequest found a tag other than its path, so it set no drawable and left the
            // tag.
            assertNull(recycledCell.getDrawable());
            assertEquals("another photo", recycledCell.getTag());
        }
    }
}
