/*
 * Relays the pay screen's requests to PayModel and returns each answer to the view, hiding the
 * loading dialog first in every callback. requestPrePay shows the loading dialog itself.
 * checkOrder does not; PayActivity's handler shows the dialog before the delayed check.
 */
package com.lorverel.photo.module.pay;

import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.pay.PrePayInfoBean;

/**
 * Links itself to the view in the constructor through accept.
 */
public class PayPresenter implements PayContract.Presenter {
    private PayContract.PayView view;
    private PayModel model;

    public PayPresenter(PayContract.PayView view) {
        this.view = view;
        model = new PayModel();
        view.accept(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void requestPrePay(String orderNum, String payType) {
        view.showLoading();
        model.requestPrePayInfo(orderNum, payType, new PayModel.PrePayCallback() {
            @Override
            public void onFailure() {
                view.hideLoading();
                // A failed prepay reaches the view only as onPayReset, with no error details.
                view.onPayReset();
            }

            @Override
            public void onSuccess(PrePayInfoBean prePayInfo) {
                view.hideLoading();
                view.onPrePayInfo(prePayInfo);
            }
        });

    }

    @Override
    public void checkOrder(int orderId, String orderNum, int payType) {
        model.queryOrder(orderId, orderNum, payType, new PayModel.OrderCallback() {
            @Override
            public void onFailure() {
                view.hideLoading();
                // A failed query ends in the view's pay-failed dialog rather than a toast.
                view.onPayError(orderId, orderNum);
            }

            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onOrderChecked(order);
            }
        });
    }
}
