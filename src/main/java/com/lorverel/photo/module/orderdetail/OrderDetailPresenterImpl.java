/*
 * Connects the order detail view to PayModel and OrderDetailModel. Each request method forwards
 * its arguments to a model call and maps the model's callback onto view methods, so results reach
 * the view only through these anonymous callbacks. The single PayModel built in the constructor is
 * reused for all payment calls, while each detail load creates a fresh OrderDetailModel.
 */
package com.lorverel.photo.module.orderdetail;

import androidx.annotation.NonNull;

import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.module.pay.PayModel;
import com.lorverel.photo.retrofit.callback.HttpResult;

public class OrderDetailPresenterImpl implements OrderDetailContract.OrderDetailPresenter {


    private OrderDetailContract.OrderDetailView mView;
    private PayModel mPayModel;

    public OrderDetailPresenterImpl(OrderDetailContract.OrderDetailView mainView) {
        this.mView = mainView;
        mPayModel = new PayModel();
        // Handing the presenter to the view at the end of construction means the view can call it
        // as soon as the constructor returns.
        this.mView.accept(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void prepay(String orderPayNumber, String payType) {

        // Loading is shown before the request, and both callback branches hide it again.
        mView.showLoading();

        mPayModel.requestPrePayInfo(orderPayNumber, payType, new PayModel.PrePayCallback() {
            @Override
            public void onFailure() {
                mView.hideLoading();
                mView.onPrePayFailed();
            }

            @Override
            public void onSuccess(PrePayInfoBean bean) {
                mView.hideLoading();
                mView.showPrePay(bean);
            }
        });
    }

    @Override
    public void payWithType(int orderId, String orderPayNumber, int payType) {
        mPayModel.queryOrder(orderId, orderPayNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onFailure() {
                mView.hideLoading();
            }

            @Override
            public void onSuccess(Order order) {
                // Both outcomes hide the loading dialog; only success passes the returned Order
                // on.
                mView.hideLoading();
                mView.onPayWithTypeSuccess(order);
            }
        });
    }

    @Override
    public void payBalance(@NonNull int orderId, @NonNull String orderPayNumber) {
        mPayModel.payBalance(orderId, orderPayNumber, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                mView.onPayBalanceSuccess(order);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void loadOrderDetail(String orderPayNumber) {
        new OrderDetailModel().fetchOrderDetail(orderPayNumber, new OrderDetailModel.OrderDetailCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // The raw HttpResult payload is cast to ResultBean, the type OrderDetailModel
                // subscribes with.
                mView.showOrderDetail((ResultBean) result.getData());
            }

            @Override
            public void onError() {

            }
        });
    }
}
