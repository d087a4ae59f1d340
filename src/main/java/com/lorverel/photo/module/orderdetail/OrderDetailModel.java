/*
 * Sends one order number to the API's confirmReceipt endpoint and turns the RxJava result into a
 * two-method callback. The request runs on the io scheduler and the callback fires on the Android
 * main thread, so handlers may touch views directly.
 */
package com.lorverel.photo.module.orderdetail;

import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;
import com.lorverel.photo.utils.LoadDataPostJsonObject;
import com.lorverel.photo.utils.ToastUtils;

import app.photo.core.net.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailModel {

    public interface OrderDetailCallback {
        void onSuccess(HttpResult result);

        void onError();
    }

    public void fetchOrderDetail(String orderPayNumber, OrderDetailCallback callback) {
        // The request body is built by LoadDataPostJsonObject from the single key orderNumber and
        // the given number.
        ApiClient.getApi().confirmReceipt(LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("orderNumber"), orderPayNumber)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSub<ResultBean>() {
            @Override
            public void onFilad(NetException mNetException) {
                ToastUtils.showShortToast(mNetException.getMessage());
                callback.onError();
            }

            @Override
            public void onSuccsess(HttpResult<ResultBean> mHttpResult) {
                // A reply that arrives but does not report success still counts as an error:
                // onError runs first, then the server message is toasted.
                if (mHttpResult.isSucess()) {
                    callback.onSuccess(mHttpResult);
                } else {
                    callback.onError();
                    ToastUtils.showShortToast(mHttpResult.getMessage());
                }
            }
        });
    }
}
