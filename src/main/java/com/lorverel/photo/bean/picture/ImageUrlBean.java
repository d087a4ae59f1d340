/*
 * Holds the single address returned for an uploaded image; url stays null until set.
 */
package com.lorverel.photo.bean.picture;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 图片上传后的地址
 */
public class ImageUrlBean extends Base_Bean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
