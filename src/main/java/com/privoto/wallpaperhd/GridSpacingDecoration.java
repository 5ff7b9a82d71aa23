/*
 * Converts the dp spacing to pixels once and gives every cell the same offset on all sides, grid
 * edges included.
 */
package com.privoto.wallpaperhd;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid's cells: half the spacing on every side of a cell, so two neighbours stand the
 * whole spacing apart.
 */
public class GridSpacingDecoration
extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // 4dp at density 1 gives 2 px a side, so cells sit 4 px apart; 3dp rounds 1.5 up to 2,
        // giving 4 px, not 3.
        this.halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
    }
}
