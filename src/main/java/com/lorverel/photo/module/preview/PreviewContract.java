/*
 * Declares the view and presenter of the preview screen and how calls pass between them. The view
 * receives its presenter through accept. On success, createOrder leads to onOrderCreated and
 * payOrder to onPrePayInfo, while verifyPayment leads to onPayResult. A pay or verification
 * failure goes to onEmpty or onError, with showLoading and hideLoading around the requests.
 */
package com.lorverel.photo.module.preview;

import androidx.annotation.NonNull;

import com.lorverel.photo.base.Startable;
import com.lorverel.photo.base.ValueCallback;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.pay.PrePayInfoBean;

public class PreviewContract {
    interface PreviewView extends ValueCallback<PreviewPresenter> {
        void showLoading();

        void hideLoading();

        /**
         * 订单创建成功
         */
        void onOrderCreated(Order order);

        void onPrePayInfo(PrePayInfoBean prePayInfoBean);

        void onError(@NonNull int code, @NonNull String message);

        void onPayResult(Order order);

        /**
         * 空数据，不做操作
         */
        void onEmpty();
    }


    interface PreviewPresenter extends Startable {
        /**
         * 第一步：支付
         * @param orderNumber
         * @param payType
         */
        void payOrder(String orderNumber, String payType);

        /**
         * @param orderId 当前订单id
         * @param orderNumber
         * @param payType
         */
        void verifyPayment(int orderId, String orderNumber, int payType);

        /**
         * 创建订单
         */
        void createOrder(String photoNumbers,boolean isAllColorPhoto);
    }

}
