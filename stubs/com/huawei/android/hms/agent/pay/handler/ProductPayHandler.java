// Stands in for the Huawei HMS agent's com.huawei.android.hms.agent.pay.handler.ProductPayHandler.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.ProductPayResultInfo;

public interface ProductPayHandler {

    /** rtnCode 0 with the result when paid, else an error code and null */
    void onResult(int rtnCode, ProductPayResultInfo payInfo);
}
