/*
 * Carries the prepay reply for one order as plain fields set and read through accessors, with no
 * checks. Alipay's parameter is a single order string, WeChat's is a WechatPayParameter, and
 * Huawei's is the nested HuaweiPayConfigBean. A caller picks the field that matches the payment
 * method it asked for.
 */
package com.lorverel.photo.bean.pay;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 预下单信息，按支付方式带其中一种参数
 */
public class PrePayInfoBean extends Base_Bean {
    private String alipayParameter;// 支付宝订单串
    /**
     * Stays null until set, so a caller paying by WeChat must check it before reading its fields.
     */
    private WechatPayParameter weixinParameter;
    /**
     * Also null until set; its fields are read as one group and map to the Huawei request named in
     * the nested class comment.
     */
    private HuaweiPayConfigBean huaweiPayConfig;

    public String getAlipayParameter() {
        return alipayParameter;
    }

    public void setAlipayParameter(String alipayParameter) {
        this.alipayParameter = alipayParameter;
    }

    public WechatPayParameter getWeixinParameter() {
        return weixinParameter;
    }

    public void setWeixinParameter(WechatPayParameter weixinParameter) {
        this.weixinParameter = weixinParameter;
    }

    public HuaweiPayConfigBean getHuaweiPayConfig() {
        return huaweiPayConfig;
    }

    public void setHuaweiPayConfig(HuaweiPayConfigBean huaweiPayConfig) {
        this.huaweiPayConfig = huaweiPayConfig;
    }

    /**
     * 华为支付参数，对应ProductPayRequest
     */
    public static class HuaweiPayConfigBean extends Base_Bean {
        /**
         * One field per parameter of the Huawei payment request. All of them are held exactly as
         * received, and none is built or checked here.
         */
        private String productNo;
        private String applicationID;
        private String requestId;
        private String merchantId;
        private String merchantName;
        private String serviceCatalog;
        /**
         * sdkChannel and urlVer are ints, so each reads 0 until set rather than null, and a
         * missing value cannot be told apart from a real 0.
         */
        private int sdkChannel;
        private String url;// 回调地址
        private int urlVer;
        /**
         * The signature is stored as received; nothing in this class computes or verifies it.
         */
        private String sign;

        public String getProductNo() {
            return productNo;
        }

        public void setProductNo(String productNo) {
            this.productNo = productNo;
        }

        public String getApplicationID() {
            return applicationID;
        }

        public void setApplicationID(String applicationID) {
            this.applicationID = applicationID;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getServiceCatalog() {
            return serviceCatalog;
        }

        public void setServiceCatalog(String serviceCatalog) {
            this.serviceCatalog = serviceCatalog;
        }

        public int getSdkChannel() {
            return sdkChannel;
        }

        public void setSdkChannel(int sdkChannel) {
            this.sdkChannel = sdkChannel;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getUrlVer() {
            return urlVer;
        }

        public void setUrlVer(int urlVer) {
            this.urlVer = urlVer;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
