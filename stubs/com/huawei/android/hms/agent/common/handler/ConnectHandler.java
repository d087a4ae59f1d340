// Stands in for the Huawei HMS agent's com.huawei.android.hms.agent.common.handler.ConnectHandler.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    /** rst 0 = connected */
    void onConnect(int rst);
}
