// Stands in for the Huawei HMS agent's com.huawei.android.hms.agent.common.handler.CheckUpdateHandler.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {

    /** rst 0 = HMS is up to date */
    void onResult(int rst);
}
