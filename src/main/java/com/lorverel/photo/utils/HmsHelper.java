/*
 * Wraps the Huawei HMS agent for update checks, connection, account sign-in and sign-out, and
 * product payment, and passes results on through the single-method ResultCallback. Every method
 * except requestPay first checks isHuaweiChannel. When the app is not on that channel, these
 * methods do nothing, except signOut, which reports success. Results from the agent come back
 * through its handler objects.
 */
package com.lorverel.photo.utils;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.hwid.handler.SignOutHandler;
import com.huawei.android.hms.agent.pay.handler.ProductPayHandler;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignOutResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.lorverel.photo.activity.MyApplication;
import com.lorverel.photo.bean.pay.PrePayInfoBean;

public class HmsHelper {

    /**
     * Computed once, when the class is first loaded, from the app's channel looked up in
     * ChannelConfig's code map. MyApplication.instance must therefore already be set by then, and
     * a later channel change is not seen.
     */
    public final static boolean isHuaweiChannel = "1008".equals(ChannelConfig.getChannelCodeMap().get(ChannelConfig.getChannel(MyApplication.instance.getContext())));
    public static final String discountLabel = "7折";
    public static final String discountSlogan = "再来一张7折优惠";

    /**
     * 检测华为服务
     */
    public static void checkHmsUpdate(Activity activity) {
        if (!isHuaweiChannel) {
            return;
        }
        // The handler ignores the result code, so callers get no signal of the outcome; connectHms
        // does the same.
        HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
            @Override
            public void onResult(int rst) {
            }
        });
    }

    /**
     * 连接华为服务
     */
    public static void connectHms(Activity activity) {
        if (!isHuaweiChannel) {
            return;
        }
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
            }
        });
    }

    public static void initHms(Application application) {
        if (!isHuaweiChannel) {
            return;
        }
        HMSAgent.init(application);
    }

    /**
     * 华为登录
     */
    public static void signIn(boolean silentSignIn, final ResultCallback<String> callback) {
        if (!isHuaweiChannel) {
            return;
        }

        HMSAgent.Hwid.signIn(silentSignIn, new SignInHandler() {
            @Override
            public void onResult(int rtnCode, SignInHuaweiId signInHuaweiId) {
                // The callback runs only on return code 0 with a non-null account, after the
                // avatar URL and nickname are stored in AccountManager. On failure, or off the
                // channel, it is never called, so callers must not wait on it.
                if (rtnCode == 0 && signInHuaweiId != null) {
                    AccountManager.getInstance().setAvatarUrl(signInHuaweiId.getPhotoUrl());
                    AccountManager.getInstance().setNickName(signInHuaweiId.getDisplayName());
                    callback.onResult(signInHuaweiId.getOpenId());
                }
            }
        });
    }

    /**
     * 华为退出登录
     */
    public static void signOut(final ResultCallback<Boolean> callback) {
        // Off the channel, success is reported at once, so callers get a result on both paths.
        if (!isHuaweiChannel) {
            callback.onResult(true);
            return;
        }

        HMSAgent.Hwid.signOut(new SignOutHandler() {
            @Override
            public void onResult(int rtnCode, SignOutResult signOutResult) {
                if (rtnCode == 0 && signOutResult != null) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        });

    }

    /**
     * 华为支付请求
     * @param prePayInfoBean 下单的预下单对象
     */
    public static void requestPay(final PrePayInfoBean prePayInfoBean, final ResultCallback<String> callback) {
        // There is no channel check here: the request is filled from the HuaweiPayConfigBean
        // inside the prepay bean and is sent whenever this method is called.
        ProductPayRequest productPayRequest = new ProductPayRequest();
        final PrePayInfoBean.HuaweiPayConfigBean huaweiPayConfigBean = prePayInfoBean.getHuaweiPayConfig();
        // A missing pay config shows a toast and returns without calling the callback; a null
        // prePayInfoBean would throw before this point.
        if (huaweiPayConfigBean == null){
            ToastUtils.showShortToast("支付参数有误");
            return;
        }
        productPayRequest.productNo = huaweiPayConfigBean.getProductNo();
        productPayRequest.sign = huaweiPayConfigBean.getSign();

        productPayRequest.applicationID = huaweiPayConfigBean.getApplicationID();
        productPayRequest.requestId = huaweiPayConfigBean.getRequestId();
        productPayRequest.merchantId = huaweiPayConfigBean.getMerchantId();
        productPayRequest.serviceCatalog = huaweiPayConfigBean.getServiceCatalog();
        productPayRequest.merchantName = huaweiPayConfigBean.getMerchantName();
        productPayRequest.sdkChannel = huaweiPayConfigBean.getSdkChannel();
        productPayRequest.url = huaweiPayConfigBean.getUrl();
        productPayRequest.sign = huaweiPayConfigBean.getSign();
        // Whatever getUrlVer returns is turned into its string form by concatenation.
        productPayRequest.urlVer = huaweiPayConfigBean.getUrlVer() + "";

        HMSAgent.Pay.productPay(productPayRequest, new ProductPayHandler() {
            @Override
            public void onResult(int rtnCode, ProductPayResultInfo productPayResultInfo) {
                // Only success reaches the callback, as the string "0". -1005 shows a toast asking
                // to enable the HMS permissions, 30002 and 30005 share a toast about a repeated
                // order or a network error, and any other code shows a generic payment-failed
                // toast.
                if (rtnCode == 0 && productPayResultInfo != null) {//成功
                    callback.onResult(rtnCode + "");
                } else if (rtnCode != -1005 && rtnCode != 30002 && rtnCode != 30005) {
                    ToastUtils.showShortToast("支付失败");
                } else if (rtnCode == -1005) {
                    ToastUtils.showShortToast("请确认华为移动服务手机相关权限全部开启后重试");
                } else {
                    ToastUtils.showShortToast("重复下单或者网络出现异常");
                }
            }
        });
    }

    public interface ResultCallback<T> {
        void onResult(T t);
    }
}
