/*
 * Maps view types to ItemTemplates for an adapter. When only the default template is registered,
 * every item gets defaultType. Otherwise each bean's getItemViewType selects its template.
 * bindViewHolder passes each holder to the template registered for the holder's view type.
 */
package com.lorverel.photo.view.view;

import androidx.collection.SparseArrayCompat;

import android.util.Log;

import com.lorverel.photo.bean.Base_Bean;

import java.util.List;

public class TemplateManager<T extends Base_Bean> {

    // 用单元类型的布局时 默认的type值
    public int defaultType = 1000;

    public SparseArrayCompat<ItemTemplate> templates = new SparseArrayCompat<>();

    public TemplateManager() {
    }

    // 多个bean类型兼容解决方案
    public void addTemplate(int type, ItemTemplate template) {
        if (template != null)
            templates.put(type, template);
    }

    /**
     * 用一个Item布局的时 使用 看起来有点奇怪 还不如重载一个addTemplate()
     * 布局类型是多个的时，item 的type要写在当前bean里 即实现Base_Bean接口
     */
    public void setDefaultTemplate(ItemTemplate defaultTemplate) {
        addTemplate(defaultType, defaultTemplate);
    }


    // 获取对应的template
    public ItemTemplate getTemplate(int type) {
        return templates.get(type);
    }

    // 获取布局文件
    public int getLayoutId(int viewType) {

        ItemTemplate template = templates.get(viewType);
        if (template == null)
            Log.e("zmm",  "" + viewType);

        return template.getLayoutId();
    }

    // 获取该视图type，判断要慎重
    public int getItemViewType(Base_Bean item) {
        if (isSingleTemplate())
            return defaultType;

        // In multi-template mode, a bean whose type has no template is logged and gets -1; any
        // other bean gets its own type.
        ItemTemplate template = templates.get(item.getItemViewType());

        if (template == null) {
            Log.e("zmm", "" + item.getItemViewType());
            return -1;
        }
        return item.getItemViewType();

    }

    public boolean isSingleTemplate() {
        // Single mode needs exactly one template stored under defaultType. A lone template under
        // any other key counts as multi-template mode, so beans must then report that key.
        return templates.size() == 1 && templates.keyAt(0) == defaultType;
    }


    public void onViewAttachedToWindow(ViewHolder holder) {
        ItemTemplate template = templates.get(holder.getItemViewType());
        if (template != null) template.onViewAttached();
    }

    // 只是用来清除templates
    public void clearTemplates() {
        templates.clear();
    }


    // 绑定数据
    public void bindViewHolder(ViewHolder viewHolder, int position, List<T> datas) {
        if (isSingleTemplate()) { // 原始adapter
            // In single mode the holder's view type is ignored and the default template binds
            // every position. Otherwise a holder type with no template throws a RuntimeException.
            templates.get(defaultType).bindView(viewHolder, position, datas);
        } else {
            ItemTemplate item = templates.get(viewHolder.getItemViewType());
            if (item == null) {
                throw new RuntimeException("multiple templates need bean cantains type");
            }
            item.bindView(viewHolder, position, datas);
        }
    }
}
