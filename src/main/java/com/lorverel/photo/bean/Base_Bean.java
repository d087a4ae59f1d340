/*
 * Root of every bean. It is Serializable so beans can travel in Intent extras, and it gives list
 * items a default view type of 0.
 */
package com.lorverel.photo.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 所有bean的基类，可放进Intent
 */
public class Base_Bean implements Serializable {

    /**
     * 多布局时由bean给出自己的type，单布局时TemplateManager不读它
     */
    @JSONField(serialize = false)
    public int getItemViewType() {
        return 0;
    }
}
