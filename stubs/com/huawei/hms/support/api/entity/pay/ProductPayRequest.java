// Stands in for Huawei HMS's com.huawei.hms.support.api.entity.pay.ProductPayRequest: the order a
// product payment is for, as the app's server signed it.
package com.huawei.hms.support.api.entity.pay;

public class ProductPayRequest {

    public String productNo;
    public String applicationID;
    public String requestId;
    public String merchantId;
    public String merchantName;
    public String serviceCatalog;
    public int sdkChannel;
    public String url;
    public String urlVer;
    public String sign;
}
