/*
 * Adds up vertical scroll distance only in the direction that would change the controls' state. It
 * fires onHide or onShow once that distance passes HIDE_THRESHOLD pixels, then resets, so each
 * callback fires once per change of state.
 */
package com.peldanix.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide after a scroll down of some distance and onShow after a scroll back up of some
 * distance, or on reaching the top of the list.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Reaching the top shows the controls whatever distance has built up.
        if (!recyclerView.canScrollVertically(-1) && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        } else if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        // Counts only motion toward a change: downward while shown and upward while hidden.
        // Example: while shown, scrolls of 15 then 10 add up to 25, and the next scroll event
        // hides the controls, since the checks above run before this addition.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
