/*
 * Holds one shipping address as address/list returns it. The area id and the detailed address,
 * recipient name and recipient mobile are the fields the add and update bodies send. The province,
 * city and district names are only readable text.
 */
package com.lorverel.photo.bean.address;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 收货地址
 */
public class AddressBean extends Base_Bean {
    /**
     * Identifies the address in the address/update and address/delete bodies; a new address is
     * added without it.
     */
    private int id;
    /**
     * Should be the id of a district-level ProvinceBean, meaning a node with no further nodes,
     * taken from the address/provinces tree.
     */
    private int areaId;// 区县id
    private String recipientsName;// 收件人
    private String recipientsMobile;
    /**
     * These three names are not keys of the add or update bodies; the backend derives the region
     * from areaId.
     */
    private String province;
    private String city;
    private String district;
    private String detailedAddress;// 详细地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getRecipientsName() {
        return recipientsName;
    }

    public void setRecipientsName(String recipientsName) {
        this.recipientsName = recipientsName;
    }

    public String getRecipientsMobile() {
        return recipientsMobile;
    }

    public void setRecipientsMobile(String recipientsMobile) {
        this.recipientsMobile = recipientsMobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }
}
