/*
 * Turns off predictive item animations and swallows the index errors a layout pass throws when the
 * adapter's size and its data disagree.
 */
package com.peldanix.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for lists whose data may be cleared before the adapter is told: the
 * inconsistency is skipped over instead of crashing the layout pass.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Without predictive animations there is no pre-layout pass over the old positions; items
        // change with simpler animations.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException inconsistency) {
            // The adapter's next notify lays the list out again.
        }
    }
}
