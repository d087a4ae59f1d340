/*
 * Pairs the pay screen's presenter and view: the presenter takes the prepay and order-check
 * requests, and the view receives the loading toggles and the results. PayView inherits accept
 * from ValueCallback, and the presenter calls it to hand itself to the view.
 */
package com.lorverel.photo.module.pay;

import androidx.annotation.Nullable;

import com.lorverel.photo.base.Startable;
import com.lorverel.photo.base.ValueCallback;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.pay.PrePayInfoBean;

public class PayContract {
    interface Presenter extends Startable {
        /**
         * payType goes as a string here but as an int to checkOrder.
         */
        void requestPrePay(String orderNum, String payType);

        /**
         * Queries the order status.
         */
        void checkOrder(int orderId, String orderNum, int payType);
    }

    interface PayView extends ValueCallback<Presenter> {
        void hideLoading();

        void showLoading();

        void onPrePayInfo(PrePayInfoBean prePayInfoBean);

        void onPayReset();

        void onPayError(@Nullable int code, @Nullable String errMsg);

        void onOrderChecked(Order order);
    }
}
