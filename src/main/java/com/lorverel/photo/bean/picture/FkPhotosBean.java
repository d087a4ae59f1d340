/*
 * One image for the large-image viewer: its address plus its width w and height h.
 */
package com.lorverel.photo.bean.picture;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 大图浏览的一张图
 */
public class FkPhotosBean extends Base_Bean {
    private String image;
    /**
     * w and h are 0 until set, so any aspect ratio such as w / h must guard against a zero
     * divisor.
     */
    private int w;
    private int h;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
