/*
 * Starts a payment through one of two SDKs for an order whose parameters arrive in a
 * PrePayInfoBean. pay sends a WeChat PayReq when payType is 1 and otherwise hands the Alipay order
 * string to a background thread, which reports the outcome through PayCallback. The class is an
 * eagerly created singleton holding no state of its own.
 */
package com.lorverel.photo.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.bean.pay.WechatPayParameter;

import java.util.Map;

public class PayManager {
    private PayManager(){}

    private static final PayManager INSTANCE = new PayManager();

    public static PayManager getInstance(){
        return INSTANCE;
    }
    /**
     * 支付宝
     */
    private void payWithAlipay(final String orderInfo, final Activity activity, final PayCallback callback) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 runs on a new thread, so the callback methods are also called on that
                // thread, not the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                final String resultStatus = result.get("resultStatus");
                // Only a resultStatus equal to "9000" calls onSuccess; any other or missing status
                // calls onFailure.
                if(TextUtils.equals("9000", resultStatus)){
                    callback.onSuccess();
                }else {
                    callback.onFailure();
                }
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
    /**
     * In the WeChat branch the callback is never called here; the method returns as soon as the
     * request is sent.
     */
    public void pay(int payType, PrePayInfoBean bean, Activity activity, PayCallback callback){
        if (payType == 1) {
            WechatPayParameter weixinParameter = bean.getWeixinParameter();
            IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, weixinParameter.getAppid());
            wxApi.registerApp(weixinParameter.getAppid());
            PayReq request = new PayReq();
            request.appId = weixinParameter.getAppid();
            request.partnerId = weixinParameter.getPartnerid();
            request.prepayId = weixinParameter.getPrepayid();
            request.packageValue = weixinParameter.getPackage1();
            request.nonceStr = weixinParameter.getNoncestr();
            request.timeStamp = weixinParameter.getTimestamp();
            request.sign = weixinParameter.getSign();
            wxApi.sendReq(request);
            return;
        }
        payWithAlipay(bean.getAlipayParameter(), activity, callback);

    }
    public interface PayCallback{
        void onSuccess();
        void onFailure();
    }
}
