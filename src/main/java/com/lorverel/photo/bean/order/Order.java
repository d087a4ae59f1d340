/*
 * One order as order/create, order/query, order/detail and order/list return it. The meanings of
 * its status and type numbers are given in the class comment, and no named constants exist for
 * them. Amounts are kept as the strings the backend sends, and times are strings except expireUtc,
 * which is in milliseconds. The recipient and express fields are copied onto the order itself
 * rather than referring to an AddressBean. The print count and print prices describe how many
 * printed sheets were ordered and what they cost.
 */
package com.lorverel.photo.bean.order;

import com.lorverel.photo.bean.Base_Bean;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;

import java.util.List;

/**
 * 订单。状态：0已关闭 10待支付 20支付成功 21待发货 22已发货 24已完成 30已退款；type 1电子照 2打印
 */
public class Order extends Base_Bean {
    /**
     * Both id and orderNumber identify the order. order/detail takes both, order/query takes both
     * plus payType, and prepay and confirmReceipt take only orderNumber.
     */
    private int id;
    private String orderNumber;
    /**
     * Compare this with the numbers in the class comment. For example, an order still waiting for
     * payment has status 10.
     */
    private int status;
    private int type;
    private String orderType;// "0"为单色，不选背景色
    /**
     * A string as the backend formats it, so any arithmetic needs parsing first.
     */
    private String amount;// 实付金额
    /**
     * An epoch deadline in milliseconds. For example, a value 900000 ahead of
     * System.currentTimeMillis() leaves 15 minutes.
     */
    private long expireUtc;// 过期时间(ms)
    private OrderSpec spec;
    private List<PreviewPhotoBean> previewPhotoBeanList;// 各背景色的照片
    /**
     * createTime, payTime and refundTime are display strings as the backend formats them; nothing
     * here parses them.
     */
    private String createTime;
    private String payTime;
    private String refundTime;
    /**
     * A string like the other amounts, set by the backend for refunded orders.
     */
    private String refundAmount;
    /**
     * The recipient and address fields are a copy made on the order, so editing or deleting an
     * AddressBean later does not change them.
     */
    private String recipientsName;
    private String recipientsMobile;
    private String province;
    private String city;
    private String district;
    private String detailedAddress;
    /**
     * The number of printed sheets. firstPrintAmount and printAmount are strings and have to be
     * parsed before any total is worked out.
     */
    private int printCount;// 打印版数
    private String firstPrintAmount;// 首版价格
    private String printAmount;// 续版单价
    /**
     * Shipping cost as a backend-formatted string.
     */
    private String expressPrice;// 运费
    /**
     * The carrier and tracking number used to follow delivery of the printed order.
     */
    private String expressCompany;
    private String expressNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Milliseconds, not seconds; dividing by 1000 gives epoch seconds.
     */
    public long getExpireUtc() {
        return expireUtc;
    }

    public void setExpireUtc(long expireUtc) {
        this.expireUtc = expireUtc;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }

    public List<PreviewPhotoBean> getPreviewPhotoBeanList() {
        return previewPhotoBeanList;
    }

    public void setPreviewPhotoBeanList(List<PreviewPhotoBean> previewPhotoBeanList) {
        this.previewPhotoBeanList = previewPhotoBeanList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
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

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public String getFirstPrintAmount() {
        return firstPrintAmount;
    }

    public void setFirstPrintAmount(String firstPrintAmount) {
        this.firstPrintAmount = firstPrintAmount;
    }

    public String getPrintAmount() {
        return printAmount;
    }

    public void setPrintAmount(String printAmount) {
        this.printAmount = printAmount;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }
}
