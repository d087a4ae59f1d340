/*
 * One page of album/list: the photos, plus the cursor for the following page.
 */
package com.lorverel.photo.bean.album;

import com.lorverel.photo.bean.Base_Bean;

import java.util.List;

/**
 * 相册分页，nextCursor为0时没有下一页
 */
public class AlbumListBean extends Base_Bean {
    private List<ALbumBean> data;
    /**
     * Sent back as the cursor query of getAlbumList. For example, a nextCursor of 2 gives
     * getAlbumList(2), and 0 ends paging.
     */
    private int nextCursor;

    public List<ALbumBean> getData() {
        return data;
    }

    public void setData(List<ALbumBean> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
