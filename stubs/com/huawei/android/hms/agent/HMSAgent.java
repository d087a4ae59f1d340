// Stands in for the Huawei HMS agent (com.huawei.android.hms.agent.HMSAgent). There is no Huawei
// service here: connect and update checks answer 0, sign-in answers NOT_SIGNED_IN and payment
// answers PAY_CANCELLED, unless a test has called setTestAccount or setAnswerPaid. Handlers are
// called at once, on the caller's thread.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.hwid.handler.SignOutHandler;
import com.huawei.android.hms.agent.pay.handler.ProductPayHandler;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignOutResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;

public final class HMSAgent {

    public static final int NOT_SIGNED_IN = 2001;
    public static final int PAY_CANCELLED = 30000;

    private static volatile SignInHuaweiId account;
    private static volatile boolean answerPaid;

    private HMSAgent() {
    }

    /**
     * For tests only: the account sign-in answers with; null openId means nobody is signed in.
     */
    public static void setTestAccount(String openId, String displayName, String photoUrl) {
        account = openId == null ? null : new SignInHuaweiId(openId, displayName, photoUrl);
    }

    /**
     * For tests only: true makes productPay answer 0 (paid).
     */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static boolean init(Application application) {
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(0);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(0);
    }

    public static final class Hwid {

        private Hwid() {
        }

        public static void signIn(boolean forceLogin, SignInHandler handler) {
            SignInHuaweiId signedIn = account;
            handler.onResult(signedIn == null ? NOT_SIGNED_IN : 0, signedIn);
        }

        /**
         * The account set by a test stays, so a later sign-in finds it again.
         */
        public static void signOut(SignOutHandler handler) {
            handler.onResult(0, new SignOutResult());
        }
    }

    public static final class Pay {

        private Pay() {
        }

        public static void productPay(ProductPayRequest request, ProductPayHandler handler) {
            if (answerPaid) {
                handler.onResult(0, new ProductPayResultInfo(0, request.requestId));
            } else {
                handler.onResult(PAY_CANCELLED, null);
            }
        }
    }
}
