/*
 * Describes one photo that is handed to the print order page: its name, id, number of copies per
 * sheet, address and an int type. The fields are plain and have no checks.
 */
package com.lorverel.photo.bean.pay;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 交给打印下单页的照片
 */
public class PrintPayBean extends Base_Bean {
    private String photoname;
    private String idnumber;// 照片id
    /**
     * 0 until set, so a caller that multiplies by it gets no copies if it was never filled in.
     */
    private int includecount;// 每版张数
    private String url;
    /**
     * An int code whose values are not fixed here; it reads 0 until set.
     */
    private int type;

    public String getPhotoname() {
        return photoname;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public int getIncludecount() {
        return includecount;
    }

    public void setIncludecount(int includecount) {
        this.includecount = includecount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
