/*
 * One photo on an album/list page, as fastjson fills it. It holds the image address, the spec name
 * and how many photos one printed sheet holds.
 */
package com.lorverel.photo.bean.album;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 相册里的一张照片
 */
public class ALbumBean extends Base_Bean {
    /**
     * Identifies the photo within the album.
     */
    private int id;
    private String image;// 照片地址
    private String specName;// 规格名称
    private int includeCount;// 每版张数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public void setIncludeCount(int includeCount) {
        this.includeCount = includeCount;
    }
}
