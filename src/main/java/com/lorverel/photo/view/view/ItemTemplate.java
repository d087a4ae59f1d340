/*
 * The base for item layouts: getLayoutId names the layout to inflate and bindView fills a holder
 * from datas at position. TemplateManager chooses the template by view type and calls it.
 */
package com.lorverel.photo.view.view;

import com.lorverel.photo.bean.Base_Bean;

import java.util.List;

public abstract class ItemTemplate<T extends Base_Bean> {

    // 标明是item否可用 属于业务
    private boolean enabled = false;

    public abstract int getLayoutId();

    public abstract void bindView(ViewHolder holder, int position, List<T> datas);

    public void onViewAttached() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
