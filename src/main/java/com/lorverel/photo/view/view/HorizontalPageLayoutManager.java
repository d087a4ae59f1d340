/*
 * Lays RecyclerView items out as horizontal pages of rows × columns cells and scrolls them by a
 * single pixel offset. onLayoutChildren and scrollHorizontallyBy both clamp offsetX to the last
 * page and then call fill. fill scraps every child and re-adds only the cells that overlap the
 * visible page area. The scroll offset, extent and range methods report the same page geometry, in
 * multiples of the page width.
 */
package com.lorverel.photo.view.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 横向分页布局：每页rows行columns列，一页占满RecyclerView，页与页左右相接。
 * Items fill a page row by row before the next page starts.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    private final int rows;
    private final int columns;
    /**
     * Items per page, the unit that pageCount and fill divide item positions by.
     */
    private final int onePage;
    /**
     * Horizontal scroll position in px from the start of the first page.
     */
    private int offsetX = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.onePage = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageCount() {
        // Rounds up: 13 items at 6 per page give (13 + 5) / 6 = 3 pages, the last one partly
        // filled.
        return (getItemCount() + onePage - 1) / onePage;
    }

    private int maxOffset() {
        // This is the offset at which the last page fills the view. Three pages 600 px wide give
        // 1200, and zero or one page gives 0.
        return Math.max(0, (pageCount() - 1) * pageWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            return;
        }
        // Items may have been removed since the last layout.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamping to 0..maxOffset and returning only the distance moved tells RecyclerView when
        // an edge was reached.
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int moved = target - offsetX;
        offsetX = target;
        fill(recycler);
        return moved;
    }

    /**
     * Lays out the items of the (at most two) pages that show at offsetX.
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int width = pageWidth();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width > 0 && height > 0) {
            int itemWidth = width / columns;
            int itemHeight = height / rows;
            // This is the page under the left edge. When offsetX is not a multiple of width the
            // next page shows too, so items up to two pages on are considered.
            int firstPage = offsetX / width;
            int last = Math.min(getItemCount(), (firstPage + 2) * onePage);
            for (int i = firstPage * onePage; i < last; i++) {
                int page = i / onePage;
                int inPage = i % onePage;
                // Example with 2 rows, 3 columns, width 600 (cells 200 wide) and offsetX 900. Item
                // 7 is page 1, column 1, so left is padding + 600 + 200 - 900 = padding - 100 and
                // it is partly visible. Item 6, at padding - 300, ends exactly at the left edge
                // and is skipped.
                int left = getPaddingLeft() + page * width + (inPage % columns) * itemWidth - offsetX;
                int top = getPaddingTop() + (inPage / columns) * itemHeight;
                // Cells fully outside the horizontal content area are never bound or added.
                if (left >= getPaddingLeft() + width || left + itemWidth <= getPaddingLeft()) {
                    continue;
                }
                View child = recycler.getViewForPosition(i);
                addView(child);
                child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
                layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
            }
        }
        // 没有再用到的view回收
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        // Walks backwards because recycleView takes the view out of the scrap list being walked.
        for (int i = scrap.size() - 1; i >= 0; i--) {
            recycler.recycleView(scrap.get(i).itemView);
        }
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        // Items removed since the last layout pull the offset back, as the next layout will.
        return Math.min(offsetX, maxOffset());
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Counts whole pages, so a partly filled last page still adds its full width.
        return pageCount() * pageWidth();
    }
}
