/*
 * Wraps the address/list answer. The user's addresses are in data, which can be null when the
 * answer carries none.
 */
package com.lorverel.photo.bean.address;

import com.lorverel.photo.bean.Base_Bean;

import java.util.List;

/**
 * 地址列表
 */
public class AddressListBean extends Base_Bean {
    private List<AddressBean> data;

    public List<AddressBean> getData() {
        return data;
    }

    public void setData(List<AddressBean> data) {
        this.data = data;
    }
}
