/*
 * Gives every grid cell the same inset on all four sides, converted once from dp to pixels.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts a spacing, given in dp, around each cell of a grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // The cast truncates: 4 dp at density 2.625 is 10.5, stored as 10.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each cell adds its own inset, so two neighbours are twice the spacing apart.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
