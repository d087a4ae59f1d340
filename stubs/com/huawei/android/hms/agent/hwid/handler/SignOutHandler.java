// Stands in for the Huawei HMS agent's com.huawei.android.hms.agent.hwid.handler.SignOutHandler.
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignOutResult;

public interface SignOutHandler {

    void onResult(int rtnCode, SignOutResult signOutResult);
}
