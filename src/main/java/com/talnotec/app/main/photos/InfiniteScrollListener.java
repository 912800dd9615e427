/*
 * Scroll listener that watches the item count of a linear or staggered-grid layout to decide when
 * a subclass should fetch another page. A new request goes out only after the count has grown
 * since the last one. So a page that never arrives, or arrives empty, stops further requests until
 * reset is called. Subclasses supply onLoadNext, and the host calls reset whenever it empties the
 * list.
 */
package com.talnotec.app.main.photos;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when the list is scrolled near its end, once per page that arrived.
 */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final RecyclerView.LayoutManager layoutManager;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so nothing is requested until the first items show up.
     */
    private boolean loading = true;
    private int currentPage = 0;

    public InfiniteScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public InfiniteScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadNext(RecyclerView view, int page, int totalItemsCount);

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // A shrunk list, as after clearing, lowers the baseline so the next arrival is noticed.
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: with 20 items, a last visible position of 15 gives 20, which is not past 20, so
        // nothing happens. Position 16 gives 21 and requests the next page.
        if (!loading && getLastVisibleItemPosition() + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadNext(view, currentPage, totalItemCount);
        }
    }

    public void reset() {
        previousTotalItemCount = 0;
        loading = true;
        currentPage = 0;
    }

    private int getLastVisibleItemPosition() {
        // A staggered grid reports one last position per column, and the largest is used. Starting
        // at 0 keeps a column with no visible item from pulling the result below zero.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = 0;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        // Only the two constructors set layoutManager, so anything not staggered here is linear.
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }
}
