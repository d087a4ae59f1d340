/*
 * Sends the preview screen's three requests to PreviewModel and turns each model callback into
 * view calls. The constructor creates the model and hands itself to the view through accept, so
 * constructing it is all the activity must do. createOrder and payOrder show loading themselves.
 * verifyPayment does not; its callbacks only hide the dialog the activity showed earlier. Every
 * callback hides loading before its result reaches the view.
 */
package com.lorverel.photo.module.preview;

import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.module.pay.PayModel;
import com.lorverel.photo.utils.ToastUtils;

public class PreviewPresenterImpl implements PreviewContract.PreviewPresenter{
    private PreviewContract.PreviewView view;

    private PreviewModel model;

    public PreviewPresenterImpl(PreviewContract.PreviewView view){
        this.view = view;
        model = new PreviewModel();
        view.accept(this);
    }

    @Override
    public void payOrder(String orderNumber, String payType) {
        view.showLoading();
        model.requestPrePayInfo(orderNumber, payType, new PreviewModel.PrePayCallback() {
            @Override
            public void onFailure() {
                view.hideLoading();
                // A pre-pay failure reaches the view only as onEmpty.
                view.onEmpty();
            }

            @Override
            public void onSuccess(PrePayInfoBean prePayInfoBean) {
                view.hideLoading();
                view.onPrePayInfo(prePayInfoBean);
            }
        });
    }

    @Override
    public void verifyPayment(int orderId,String orderNumber, int payType) {
        model.queryOrder(orderId,orderNumber, payType,new PayModel.OrderCallback() {
            @Override
            public void onFailure() {
                view.hideLoading();
                view.onError(orderId,orderNumber);
            }

            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onPayResult(order);
            }
        });
    }

    @Override
    public void createOrder(String photoNumbers,boolean isAllColorPhoto) {
        view.showLoading();
        model.createOrder(photoNumbers,isAllColorPhoto,new PreviewModel.CreateOrderCallback(){
            @Override
            public void onFailure(String errorMessage) {
                view.hideLoading();
                // Order-creation failures are shown as a toast here rather than passed to the
                // view's onError.
                ToastUtils.showShortToastStyled(errorMessage, true);
            }

            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onOrderCreated(order);
            }
        });
    }

    @Override
    public void start() {

    }
}
