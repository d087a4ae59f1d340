/*
 * One node of the province, city and district tree from address/provinces. A district's id is the
 * areaId that addresses carry. Through IPickerViewData, the picker lists each node by its name.
 */
package com.lorverel.photo.bean.address;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.lorverel.photo.bean.Base_Bean;

import java.util.List;

/**
 * 省市区三级中的一级，下一级在nodes里，区县的nodes为空
 */
public class ProvinceBean extends Base_Bean implements IPickerViewData {
    private int id;
    private String name;
    /**
     * Both null and empty mean the node has no lower level, so callers should check for both.
     */
    private List<ProvinceBean> nodes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProvinceBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<ProvinceBean> nodes) {
        this.nodes = nodes;
    }

    // 选择器上显示的文字
    @Override
    public String getPickerViewText() {
        return name;
    }
}
