// Stands in for the Huawei HMS agent's com.huawei.android.hms.agent.hwid.handler.SignInHandler.
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface SignInHandler {

    /** rtnCode 0 with the account when signed in, else an error code and null */
    void onResult(int rtnCode, SignInHuaweiId signInResult);
}
