package com.lorverel.photo.module.pay;

import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;
import com.lorverel.photo.utils.LoadDataPostJsonObject;

import app.photo.core.net.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Payment calls shared by the pay page, the preview, the order list and the order detail: prepay
 * info, the order check after paying and the order load. Callbacks run on the main thread; a
 * network failure and a reply not marked successful both reach onFailure.
 */
public class PayModel {

    /**
     * payType is "1" WeChat, "2" Alipay or "8" Huawei.
     */
    public void requestPrePayInfo(String orderNumber, String payType, final PrePayCallback callback) {
        ApiClient.getApi().getPrePayInfo(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                        LoadDataPostJsonObject.getInstance().GetStringToList("orderNumber", "payType"), orderNumber, payType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<PrePayInfoBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<PrePayInfoBean> result) {
                        if (result.isSucess() && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * Asks the backend for the order as the payment left it. Only status 20 means paid, and the
     * callers check that themselves.
     */
    public void queryOrder(int orderId, String orderNumber, int payType, OrderCallback callback) {
        ApiClient.getApi().queryOrder(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                        LoadDataPostJsonObject.getInstance().GetStringToList("orderId", "orderNumber", "payType"),
                        orderId + "", orderNumber, payType + ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrderSub(callback));
    }

    /**
     * Loads the order afresh, e.g. after a receipt was confirmed.
     */
    public void payBalance(int orderId, String orderNumber, OrderCallback callback) {
        ApiClient.getApi().getOrderDetail(orderId, orderNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrderSub(callback));
    }

    private static class OrderSub extends ResultSub<Order> {
        private final OrderCallback callback;

        OrderSub(OrderCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFilad(NetException e) {
            callback.onFailure();
        }

        @Override
        public void onSuccsess(HttpResult<Order> result) {
            if (result.isSucess() && result.getData() != null) {
                callback.onSuccess(result.getData());
            } else {
                callback.onFailure();
            }
        }
    }

    public interface PrePayCallback {
        void onFailure();

        void onSuccess(PrePayInfoBean prePayInfo);
    }

    public interface OrderCallback {
        void onFailure();

        void onSuccess(Order order);
    }
}
