/*
 * Snaps a horizontal RecyclerView to page-width positions and tracks which page is shown. A fling
 * moves one page from pageIndex, and a drag that comes to rest is sent to the nearest page. Both
 * go through smoothScrollToPage, whose scroll ends in another idle state that finds the distance
 * zero and calls updatePage. Pages here are the RecyclerView's full width, and their count comes
 * from its scroll range.
 */
package com.lorverel.photo.view.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 让横向的RecyclerView按页滑动：松手或快速滑动后停在整页上，并报告当前页
 */
public class PagingScrollHelper {

    private RecyclerView recyclerView;
    private OnPageChangeCallback listener;
    /**
     * Changed only by updatePage, which notifies the listener when the value moves.
     */
    private int pageIndex = 0;

    public void setUpRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A fling moves one page in its direction.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Only the sign of the velocity counts. Any rightward fling goes one page forward,
                // and zero velocity stays on the current page.
                int page = pageIndex + (velocityX > 0 ? 1 : velocityX < 0 ? -1 : 0);
                smoothScrollToPage(page);
                // Consumes the fling so RecyclerView does not also run its own.
                return true;
            }
        });
        // A slow drag settles on the nearest page when it stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int width = rv.getWidth();
                    if (width > 0) {
                        // Rounds to the nearest page: width 600 and offset 350 give (350 + 300) /
                        // 600 = page 1.
                        smoothScrollToPage((rv.computeHorizontalScrollOffset() + width / 2) / width);
                    }
                }
            }
        });
    }

    public void setOnPageChangeListener(OnPageChangeCallback listener) {
        this.listener = listener;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Jumps straight to the page, kept within the pages there are.
     */
    public void scrollToPage(int page) {
        int dx = distanceTo(page);
        if (dx != 0) {
            recyclerView.scrollBy(dx, 0);
        }
        updatePage();
    }

    private void smoothScrollToPage(int page) {
        int dx = distanceTo(page);
        if (dx != 0) {
            recyclerView.smoothScrollBy(dx, 0);
        } else {
            updatePage();
        }
    }

    private int distanceTo(int page) {
        int width = recyclerView.getWidth();
        if (width <= 0) {
            return 0;
        }
        // The page count is rounded up from the scroll range. Range 1800 at width 600 gives 3
        // pages, so page 5 clamps to 2 and dx is 1200 minus the current offset.
        int pages = (recyclerView.computeHorizontalScrollRange() + width - 1) / width;
        page = Math.max(0, Math.min(page, pages - 1));
        return page * width - recyclerView.computeHorizontalScrollOffset();
    }

    private void updatePage() {
        int width = recyclerView.getWidth();
        // Takes the floor of offset over width, so a position between pages counts as the earlier
        // page.
        int page = width > 0 ? recyclerView.computeHorizontalScrollOffset() / width : 0;
        if (page != pageIndex) {
            pageIndex = page;
            if (listener != null) {
                listener.onPageChange(page);
            }
        }
    }

    public interface OnPageChangeCallback {
        void onPageChange(int index);
    }
}
