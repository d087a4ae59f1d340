/*
 * A page of order/list: the orders in data, plus the cursor for the following page.
 */
package com.lorverel.photo.bean.order;

import com.lorverel.photo.bean.Base_Bean;

import java.util.List;

/**
 * 订单分页，nextCursor为0时没有下一页
 */
public class OrderListBean extends Base_Bean {
    private List<Order> data;
    /**
     * Sent back as the cursor query of getOrderList. For example, a nextCursor of 2 gives
     * getOrderList(2), and 0 ends paging.
     */
    private int nextCursor;

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
