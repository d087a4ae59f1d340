package com.lorverel.photo.module.login;

import com.lorverel.photo.activity.MyApplication;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.utils.AccountManager;
import com.lorverel.photo.utils.AppPreferences;
import com.lorverel.photo.utils.HmsHelper;

import app.orderpay.OrderPayCache;

/**
 * 注销：ends the sign-in (the Huawei account too) and closes every page recorded in
 * MyApplication.activityManager.
 */
public class LoginHelper {

    /**
     * The account page clears the account and all preferences first; whatever sign-in state is
     * still stored goes here, without writing anything new.
     */
    public void logout() {
        HmsHelper.signOut(new HmsHelper.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
            }
        });
        if (AppPreferences.getInstance().isLogin()) {
            AppPreferences.getInstance().setLogin(false);
        }
        AppPreferences.getInstance().remove(Constants.TOKEN);
        AccountManager.getInstance().clear();
        // Back to the signed-out user's unpaid orders.
        OrderPayCache.getInstance().reload();
        MyApplication.activityManager.finishAllActivity();
    }
}
