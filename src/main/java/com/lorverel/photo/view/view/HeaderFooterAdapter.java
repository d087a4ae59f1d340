/*
 * A RecyclerView adapter that shows registered header views before the data items and footer views
 * after them. Positions form three ranges: headers, then the real items, then footers. Headers and
 * footers use their map keys as view types, which onCreateViewHolder looks up to wrap the stored
 * view. Data positions are shifted by the header count before the superclass binds them. Under a
 * GridLayoutManager, headers and footers span the whole row.
 */
package com.lorverel.photo.view.view;

import androidx.collection.SparseArrayCompat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lorverel.photo.bean.Base_Bean;

import java.util.List;

/**
 * 支持添加头部或者尾部的adapter
 */
public class HeaderFooterAdapter<T extends Base_Bean> extends AdapterListeners<T> {

    /**
     * 头部和尾部数据集合
     */
    public SparseArrayCompat<View> headerViews = new SparseArrayCompat<>(); // 代替HashMap<Integer,View>
    /**
     * Header keys start at TYPE_HEADER (100, 101, ...) and footer keys at TYPE_FOOTER (200, 201,
     * ...). These keys also serve as view types, so they must not equal any data template type.
     */
    public SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public static final int TYPE_HEADER = 100;
    public static final int TYPE_FOOTER = 200;

    public HeaderFooterAdapter(Context context, List datas) {
        super(context, datas);
    }

    public HeaderFooterAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public HeaderFooterAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public HeaderFooterAdapter(Context context) {
        super(context);
    }


    /**
     * 头部和尾部不绑定数据，其余位置去掉头部数量后交给父类绑定
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header and footer holders wrap ready-made views and take no data. Only the middle range
        // is bound: with one header, position 3 binds data index 2.
        if (isFooter(position))
            return;
        if (isHeader(position))
            return;
        super.onBindViewHolder(holder, position - headerViews.size());
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is checked first as a header key, then as a footer key; any other value is a
        // data type created by the superclass.
        if (headerViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(headerViews.get(viewType), context);
        }
        if (footerViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(footerViews.get(viewType), context);
        }
        return super.onCreateViewHolder(parent, viewType);

    }

    public void addFooter(View view) {
        if (footerViews != null) {
            // The key is the base plus the current count, so the second footer added gets 201.
            footerViews.put(TYPE_FOOTER + footerViews.size(), view);
        }

    }

    public void addHeader(View view) {
        if (headerViews != null) {
            headerViews.put(TYPE_HEADER + headerViews.size(), view);
        }
    }

    public View getFooterView() {
        return footerViews.valueAt(0);
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }


    @Override
    public int getItemCount() {
        // With 1 header, 4 items and 1 footer the count is 6: position 0 is the header, 1 to 4 are
        // items and 5 is the footer.
        return headerViews.size() + footerViews.size() + getRealItemCount();
    }

    public int getRealItemCount() {
        return super.getItemCount();
    }

    public boolean isFooter(int position) {
        // Every position after the last data item is treated as a footer; with 1 header and 4
        // items that is position 5 and beyond.
        return position > headerViews.size() + getRealItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // keyAt reads the keys in ascending order, so for headers added in sequence, header n gets
        // key TYPE_HEADER plus n.
        if (isHeader(position))
            return headerViews.keyAt(position);
        // The footer index is the position minus the headers and the items; in the 1/4/1 case,
        // position 5 gives index 0, key 200.
        if (isFooter(position))
            return footerViews.keyAt(position - getRealItemCount() - headerViews.size());
        // Data positions are shifted so that the superclass sees plain list indices.
        return super.getItemViewType(position - headerViews.size());
    }

    public boolean isHeader(int position) {
        return position < headerViews.size();
    }

    public void clearFooters() {
        footerViews.clear();
    }

    public void clearHeaders() {
        headerViews.clear();
    }

    public void removeHeader(int headerId) {
        // headerId is a zero-based index; the key removed is TYPE_HEADER plus that index.
        if (headerViews != null && headerId < headerViews.size())
            headerViews.remove(TYPE_HEADER + headerId);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // 头部和尾部占满整行
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // Returning the full span count makes a header or footer fill its row, while
                    // each data item takes one span.
                    if (isHeader(position))
                        return gridLayoutManager.getSpanCount();
                    if (isFooter(position))
                        return gridLayoutManager.getSpanCount();
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

}
