/*
 * Defines the two sides of the login screen's presenter-view split: Presenter takes phone, code
 * and Huawei-token requests, and LoginView receives the outcomes and receives its presenter
 * through accept.
 */
package com.lorverel.photo.module.login;

import com.lorverel.photo.base.Startable;
import com.lorverel.photo.base.ValueCallback;

public class LoginContract {

    interface Presenter extends Startable {

        void requestVerifyCode(String phone);

        void verifyCode(String phone, String verifyCode);

        void loginWithHuaweiToken(String huaweiToken);
    }

    interface LoginView extends ValueCallback<Presenter> {
        void onReset();

        void onResendEnabled();

        void onCodeSent();

        void onLoginDone();
    }

}
