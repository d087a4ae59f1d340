/*
 * Pairs the spec shown on the preview page with the photos for each background colour.
 */
package com.lorverel.photo.bean.preview;

import com.lorverel.photo.bean.Base_Bean;
import com.lorverel.photo.bean.order.OrderSpec;

import java.util.List;

/**
 * 预览页的规格和各背景色照片
 */
public class PreviewPhotoListBean extends Base_Bean {
    private OrderSpec spec;
    /**
     * Null until set. The setter stores the given list itself and the getter returns that same
     * list, so a change made through either reference shows in this bean.
     */
    private List<PreviewPhotoBean> photoList;

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }

    public List<PreviewPhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PreviewPhotoBean> photoList) {
        this.photoList = photoList;
    }
}
