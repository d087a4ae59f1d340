/*
 * Base RecyclerView adapter over a list of Base_Bean items that takes each item's layout and
 * binding from a TemplateManager. When no template was added, it falls back to the single
 * layoutId. getItemViewType and onBindViewHolder both go through the manager, and
 * onCreateViewHolder gives every item root one click listener that forwards to whatever listener
 * is set at click time. The data methods change the list in place and call no notify method, so
 * callers must notify the adapter themselves.
 */
package com.lorverel.photo.view.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverel.photo.bean.Base_Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter的基类：数据集合、按type分配的ItemTemplate和条目点击
 */
public class AdapterListeners<T extends Base_Bean> extends RecyclerView.Adapter<ViewHolder> {

    protected Context context;
    /**
     * Never null, because the constructors and setData turn null into an empty ArrayList. addData,
     * insertData and clearData need a list that accepts changes.
     */
    protected List<T> datas;
    /**
     * Layout of every item when no template is set; its items are shown as laid out, unbound.
     */
    protected int layoutId;
    protected TemplateManager<T> templateManager = new TemplateManager<>();
    /**
     * Read when a click happens, so a listener set after holders exist still takes effect.
     */
    private AdapterItemClickListener itemClickListener;

    public AdapterListeners(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        this.layoutId = layoutId;
    }

    public AdapterListeners(Context context, List<T> datas) {
        this(context, datas, 0);
    }

    public AdapterListeners(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public AdapterListeners(Context context) {
        this(context, null, 0);
    }

    /**
     * 单一布局
     */
    public void setItemTemplate(ItemTemplate template) {
        templateManager.setDefaultTemplate(template);
    }

    /**
     * One template per bean type, the type being what the bean's getItemViewType answers.
     */
    public void addItemViewDelegate(int type, ItemTemplate template) {
        templateManager.addTemplate(type, template);
    }

    public void setOnItemClickListener(AdapterItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Keeps the caller's list itself, so the caller's later changes show after a notify.
     */
    public void setData(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public List<T> getDataList() {
        return datas;
    }

    public void addData(List<T> list) {
        if (list != null) {
            datas.addAll(list);
        }
    }

    public void addDataToTop(List<T> list) {
        if (list != null) {
            // Inserts the whole list before the current first item, keeping its order.
            datas.addAll(0, list);
        }
    }

    public void insertData(int position, T bean) {
        // position must be between 0 and size inclusive, as List.add requires.
        datas.add(position, bean);
    }

    public void clearData() {
        datas.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return templateManager.getItemViewType(datas.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The template count decides the layout: with no templates, viewType is ignored and every
        // item uses layoutId.
        int id = templateManager.templates.size() == 0 ? layoutId : templateManager.getLayoutId(viewType);
        ViewHolder holder = ViewHolder.createViewHolder(context, parent, id);
        // Set once per holder rather than per bind, so a recycled holder keeps the same listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (templateManager.templates.size() > 0) {
            templateManager.bindViewHolder(holder, position, datas);
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        templateManager.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface AdapterItemClickListener {
        /**
         * v is the item's root view; RecyclerView.getChildAdapterPosition(v) gives its position.
         */
        void onItemClick(View v);
    }
}
