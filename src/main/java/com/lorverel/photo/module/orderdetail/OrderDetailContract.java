/*
 * Declares the view and presenter interfaces for the order detail screen. The presenter takes
 * prepay, payment-check, balance and detail-load requests, and reports back through the view's
 * loading, pre-pay and success methods.
 */
package com.lorverel.photo.module.orderdetail;

import androidx.annotation.NonNull;

import com.lorverel.photo.base.Startable;
import com.lorverel.photo.base.ValueCallback;
import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.pay.PrePayInfoBean;

public class OrderDetailContract {

    /**
     * The presenter passes itself to the view through the inherited accept call when it is built.
     */
    interface OrderDetailView extends ValueCallback<OrderDetailPresenter> {


        void showOrderDetail(ResultBean orderDetail);

        void showLoading();

        void hideLoading();

        void showPrePay(PrePayInfoBean info);

        void onPrePayFailed();

        void onPayWithTypeSuccess(Order order);

        void onPayBalanceSuccess(Order order);
    }

    interface OrderDetailPresenter extends Startable {

        void prepay(String orderPayNumber, String payType);

        void payWithType(int orderId, String orderPayNumber, int payType);

        void payBalance(@NonNull int orderId,@NonNull  String orderPayNumber);

        void loadOrderDetail(String orderPayNumber);
    }
}
