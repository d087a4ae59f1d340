// Stands in for Huawei HMS's com.huawei.hms.support.api.hwid.SignOutResult: a finished sign-out.
package com.huawei.hms.support.api.hwid;

public class SignOutResult {
}
