/*
 * A page of feedback/list. data holds the messages, and nextCursor is sent back as the cursor
 * query to fetch older messages.
 */
package com.lorverel.photo.bean.message;

import com.lorverel.photo.bean.Base_Bean;

import java.util.List;

/**
 * 反馈分页，nextCursor为0时没有更早的消息
 */
public class FeedBackListBean extends Base_Bean {
    private List<FeedBackBean> data;
    /**
     * feedback/list takes pageSize and cursor, not a page number, so paging goes by nextCursor and
     * not by this value.
     */
    private int pageNo;
    /**
     * For example, a nextCursor of 5 gives getFeedbackList(pageSize, 5); 0 means there is nothing
     * older.
     */
    private int nextCursor;

    public List<FeedBackBean> getData() {
        return data;
    }

    public void setData(List<FeedBackBean> data) {
        this.data = data;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
