/*
 * Declares one no-argument callback, onRefresh, which returns nothing.
 */
package com.lorverel.photo.view.view.recycleview.swipetoloadlayout;

/**
 * 下拉刷新的回调
 */
public interface SwipeRefreshListener {
    void onRefresh();
}
