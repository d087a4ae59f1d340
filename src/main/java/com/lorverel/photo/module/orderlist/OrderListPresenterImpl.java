/*
 * Drives the order list view by wrapping PayModel, OrderListModel and OrderDetailModel calls and
 * turning their callbacks into view updates. Page loads refresh OrderPayCache before the view sees
 * them. Receipt confirmation chains into a balance payment, whose returned order replaces the
 * selected row through updateOrder. A new PayModel is created for every payment call, while the
 * OrderListModel is shared.
 */
package com.lorverel.photo.module.orderlist;

import androidx.annotation.NonNull;

import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.order.OrderListBean;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.module.orderdetail.OrderDetailModel;
import com.lorverel.photo.module.pay.PayModel;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.utils.ToastUtils;

import app.orderpay.OrderPayCache;

public class OrderListPresenterImpl implements OrderListContract.OrderListPresenter {

    private OrderListContract.OrderListView view;
    private OrderListModel orderModel;

    public OrderListPresenterImpl(OrderListContract.OrderListView view) {
        this.view = view;
        orderModel = new OrderListModel();
        // The view receives the presenter here, which is how OrderListActivity sets its presenter
        // field just by constructing this object.
        view.accept(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void prepay(String orderPayNumber, String payType) {
        view.showLoading();

        new PayModel().requestPrePayInfo(orderPayNumber, payType, new PayModel.PrePayCallback() {
            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPrePayFailed();
            }

            @Override
            public void onSuccess(PrePayInfoBean bean) {
                view.hideLoading();
                view.showPrePay(bean);
            }
        });
    }

    @Override
    public void payWithType(final int orderId, final String orderPayNumber, int payType) {

        // Both outcomes hide the loading dialog; a failure hands the captured id and number to the
        // view so it can show its retry dialog for that order.
        new PayModel().queryOrder(orderId, orderPayNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPayWithTypeFailed(orderId, orderPayNumber);
            }

            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onPayWithTypeSuccess(order);
            }
        });
    }

    @Override
    public void payBalance(@NonNull int orderId, @NonNull String orderPayNumber) {
        view.showLoading();
        new PayModel().payBalance(orderId, orderPayNumber, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                // The updated order goes to updateOrder, which in the activity replaces the row at
                // its selected index.
                view.updateOrder(order);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadOrders(int pageNo) {
        orderModel.fetchOrders(pageNo, new OrderListModel.OrderListCallback() {
            @Override
            public void onOrdersLoaded(OrderListBean bean) {
                //保存到支付本地缓存数据
                OrderPayCache.getInstance().updateOrders(bean.getData());
                // OrderPayCache is updated with the page's orders before the view redraws them.
                view.showOrders(bean);
            }
        });
    }

    @Override
    public void confirmReceipt(final Order order) {
        view.showLoading();
        // Confirming receipt posts the order number through OrderDetailModel; only on success does
        // it show a toast and go on to payBalance, which shows loading again.
        new OrderDetailModel().fetchOrderDetail(order.getOrderNumber(), new OrderDetailModel.OrderDetailCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                ToastUtils.showShortToastStyled("确认收货成功", false);
                payBalance(order.getId(), order.getOrderNumber());
            }

            @Override
            public void onError() {
                view.hideLoading();
            }
        });
    }
}
