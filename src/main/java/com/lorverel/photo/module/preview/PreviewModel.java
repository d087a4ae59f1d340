/*
 * Sends a create-order request as a two-field JSON body on an io thread and reports the outcome on
 * the main thread through CreateOrderCallback. A transport failure, a reply whose status is not
 * success, and a reply with no order all end in onFailure with a message. Only a successful reply
 * carrying data reaches onSuccess.
 */
package com.lorverel.photo.module.preview;

import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.module.pay.PayModel;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;
import com.lorverel.photo.utils.LoadDataPostJsonObject;

import app.photo.core.net.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The preview's calls: the payment ones of PayModel, plus creating the order.
 */
public class PreviewModel extends PayModel {

    /**
     * photoNumbers is the JSON array of the chosen photos' numbers; the new order waits for
     * payment (status 10).
     */
    public void createOrder(String photoNumbers, boolean isAllColorPhoto, final CreateOrderCallback callback) {
        // Both values go into the body as strings: isAllColorPhoto true becomes "true", and
        // photoNumbers is stored as one string value rather than being parsed.
        ApiClient.getApi().createOrder(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                        LoadDataPostJsonObject.getInstance().GetStringToList("photoNumbers", "isAllColorPhoto"),
                        photoNumbers, String.valueOf(isAllColorPhoto)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<Order>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure(e.toastMsg);
                    }

                    @Override
                    public void onSuccsess(HttpResult<Order> result) {
                        // A success status with null data is still treated as a failure and passes
                        // on the server's message.
                        if (result.isSucess() && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(result.getMessage());
                        }
                    }
                });
    }

    public interface CreateOrderCallback {
        void onFailure(String errorMessage);

        void onSuccess(Order order);
    }
}
