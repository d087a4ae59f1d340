package com.lorverel.photo.module.login;

import android.text.TextUtils;

import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;
import com.lorverel.photo.utils.AccountManager;
import com.lorverel.photo.utils.AppPreferences;
import com.lorverel.photo.utils.LoadDataPostJsonObject;
import com.lorverel.photo.utils.ToastUtils;

import app.orderpay.OrderPayCache;
import app.photo.core.net.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Phone login (verify code) and Huawei account login. A refused request only shows the backend's
 * message; the user is signed in only by a successful login reply.
 */
public class LoginPresenterImpl implements LoginContract.Presenter {

    private LoginContract.LoginView view;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
        view.accept(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void requestVerifyCode(String phone) {
        ApiClient.getApi().sendVerifyCode(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                        LoadDataPostJsonObject.getInstance().GetStringToList("phone"), phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        ToastUtils.showShortToast(e.toastMsg);
                        view.onResendEnabled();
                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> result) {
                        if (result.isSucess()) {
                            view.onCodeSent();
                        } else {
                            // Refused, e.g. a malformed number: the phone field and resend come back.
                            ToastUtils.showShortToast(result.getMessage());
                            view.onResendEnabled();
                        }
                    }
                });
    }

    @Override
    public void verifyCode(String phone, String verifyCode) {
        login(ApiClient.getApi().loginByPhone(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                LoadDataPostJsonObject.getInstance().GetStringToList("phone", "code"), phone, verifyCode)), true);
    }

    @Override
    public void loginWithHuaweiToken(String huaweiToken) {
        login(ApiClient.getApi().loginByHuawei(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                LoadDataPostJsonObject.getInstance().GetStringToList("accessToken"), huaweiToken)), false);
    }

    private void login(Observable<HttpResult<ResultBean>> call, final boolean takeNickname) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        ToastUtils.showShortToast(e.toastMsg);
                        view.onReset();
                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> result) {
                        ResultBean bean = result.getData();
                        if (result.isSucess() && bean != null && !TextUtils.isEmpty(bean.getToken())) {
                            signIn(bean, takeNickname);
                            view.onLoginDone();
                        } else {
                            // A wrong or expired code: nothing is stored, the user stays signed out.
                            ToastUtils.showShortToast(result.getMessage());
                            view.onReset();
                        }
                    }
                });
    }

    /**
     * Stores the token that ApiClient sends from now on and the account, then switches the
     * unpaid-order cache to this user's store.
     */
    private void signIn(ResultBean bean, boolean takeNickname) {
        OrderPayCache.getInstance().save();
        AppPreferences.getInstance().putString(Constants.TOKEN, bean.getToken());
        AppPreferences.getInstance().setLogin(true);
        AccountManager.getInstance().setUserId(bean.getUserId());
        // The Huawei sign-in already stored the account's display name, which the account page
        // shows in that channel; a Huawei login or an empty nickname keeps it.
        if (takeNickname && !TextUtils.isEmpty(bean.getNickname())) {
            AccountManager.getInstance().setNickName(bean.getNickname());
        }
        OrderPayCache.getInstance().reload();
    }
}
