/*
 * Declares the order list view and presenter interfaces. The presenter loads pages and runs
 * prepay, payment checks, balance payment and receipt confirmation, and the view shows pages,
 * loading state, pre-pay info and payment outcomes.
 */
package com.lorverel.photo.module.orderlist;

import androidx.annotation.NonNull;

import com.lorverel.photo.base.Startable;
import com.lorverel.photo.base.ValueCallback;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.order.OrderListBean;
import com.lorverel.photo.bean.pay.PrePayInfoBean;

public class OrderListContract {

    interface OrderListView extends ValueCallback<OrderListPresenter> {
        void showOrders(OrderListBean bean);

        void hideLoading();

        void showLoading();

        void showPrePay(PrePayInfoBean info);

        void onPrePayFailed();

        void onPayWithTypeSuccess(Order order);

        /**
         * Carries the id and number of the order whose payment check failed.
         */
        void onPayWithTypeFailed(@NonNull int orderId, @NonNull String orderPayNumber);

        /**
         * Receives the order returned by a balance payment; the activity writes it at its selected
         * row.
         */
        void updateOrder(Order order);
    }

    interface OrderListPresenter extends Startable {

        void prepay(String orderPayNumber, String payType);

        void payWithType(int orderId, String orderPayNumber, int payType);

        void payBalance(@NonNull int orderId, @NonNull String orderPayNumber);

        void loadOrders(int pageNo);

        void confirmReceipt(Order order);
    }
}
