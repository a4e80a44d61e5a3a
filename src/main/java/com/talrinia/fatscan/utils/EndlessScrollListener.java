package com.talrinia.fatscan.utils;

import android.widget.AbsListView;

/**
 * Asks for the next page once the list is scrolled near its end, and asks again only after new
 * rows have arrived. A list that shrinks (a new search, a refresh) starts counting again.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * Rows left below the visible ones when the next page is asked for.
     */
    private final int visibleThreshold = 5;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1;
            previousTotalItemCount = totalItemCount;
        }

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
