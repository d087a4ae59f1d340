// Stands in for Huawei HMS's com.huawei.hms.support.api.pay.ProductPayResultInfo: the answer of a
// finished product payment.
package com.huawei.hms.support.api.pay;

public class ProductPayResultInfo {

    private final int returnCode;
    private final String requestId;

    public ProductPayResultInfo(int returnCode, String requestId) {
        this.returnCode = returnCode;
        this.requestId = requestId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
