package com.lorverel.photo.view.view.recycleview.swipetoloadlayout;

/**
 * Called by SwipeToLoadLayout when the user pulls up past the end of the list.
 */
public interface SwipeLoadMoreListener {
    void onLoadMore();
}
