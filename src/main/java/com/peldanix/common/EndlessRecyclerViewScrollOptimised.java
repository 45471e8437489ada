/*
 * Tracks paging with three values: the item count when the last load finished, whether a load is
 * in flight, and the last page requested. A load counts as finished once the item count grows past
 * the remembered total. The next page is requested once the last visible row is within
 * VISIBLE_THRESHOLD of the end.
 */
package com.peldanix.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page (1, 2, ...) once the user scrolls near the end of the list, and not
 * again until that page has made the list longer. resetValues() starts over after a reload of
 * page 0.
 */
public abstract class EndlessRecyclerViewScrollOptimised extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 3;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 0;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Ignores layout-only calls with zero motion, scrolls up or to the left, and layout
        // managers that are not linear.
        if ((dx <= 0 && dy <= 0) || !(layoutManager instanceof LinearLayoutManager)) return;
        int totalItemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Starts with loading true and a total of 0, so the first rows to arrive complete the
        // implicit load of page 0.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: with 10 items and last visible index 7, 7 + 3 >= 10, so page 1 is requested and
        // loading stays true until the count passes 10. If a page adds no rows, no further page is
        // requested.
        if (!loading && lastVisible + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    /**
     * Call this when the list is cleared and page 0 reloaded; otherwise previousTotal stays above
     * the new count and loading never clears.
     */
    public void resetValues() {
        previousTotal = 0;
        loading = true;
        currentPage = 0;
    }

    public abstract void onLoadMore(int current_page);
}
