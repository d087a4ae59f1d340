/*
 * One preview photo per background colour, holding its number, address, colour and a selection
 * flag. PreviewPhotoListBean holds a list of these beans.
 */
package com.lorverel.photo.bean.preview;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 一种背景色的照片
 */
public class PreviewPhotoBean extends Base_Bean {
    private String photoNumber;
    private String photoUrl;
    private String colorTone;// 背景色，如#FFFFFF
    private int chekedStatus;// 1选中 0未选

    public String getPhotoNumber() {
        return photoNumber;
    }

    public void setPhotoNumber(String photoNumber) {
        this.photoNumber = photoNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getColorTone() {
        return colorTone;
    }

    public void setColorTone(String colorTone) {
        this.colorTone = colorTone;
    }

    /**
     * Returns the raw int. It is 0 until set, which the field comment reads as not selected.
     */
    public int getChekedStatus() {
        return chekedStatus;
    }

    public void setChekedStatus(int chekedStatus) {
        this.chekedStatus = chekedStatus;
    }
}
