/*
 * Sets a negative left inset on each row after the first, and the layout manager applies that
 * inset as overlap.
 */
package com.peldanix.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Pulls each row of a horizontal list left over the one before it, so avatars overlap. */
public class OverlapDecoration extends RecyclerView.ItemDecoration {
    private static final int OVERLAP_DP = 12;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            // Example: at density 3 the inset is -36 px. The first row, and any view without an
            // adapter position, keeps a zero offset, so the list does not start off screen.
            outRect.set(-(int) (OVERLAP_DP * view.getResources().getDisplayMetrics().density), 0, 0, 0);
        }
    }
}
