/*
 * Fetches one page of the order list from the API on the io scheduler and hands the page to a
 * callback on the main thread.
 */
package com.lorverel.photo.module.orderlist;

import com.lorverel.photo.bean.order.OrderListBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;
import com.lorverel.photo.utils.ToastUtils;

import app.photo.core.net.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderListModel {

    interface OrderListCallback{
        void onOrdersLoaded(OrderListBean bean);
    }

    /**
     * The callback runs only when the reply reports success. A network failure only shows a toast
     * and an unsuccessful reply is dropped, so the caller hears nothing in either case.
     */
    public void fetchOrders(int pageNo, OrderListCallback callback){
        ApiClient.getApi().getOrderList(pageNo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSub<OrderListBean>() {
            @Override
            public void onFilad(NetException mNetException) {
                ToastUtils.showShortToastStyled("网络不给力", true);
            }

            @Override
            public void onSuccsess(HttpResult<OrderListBean> mHttpResult) {
                if (mHttpResult.isSucess()) {
                    callback.onOrdersLoaded(mHttpResult.getData());
                }
            }


        });
    }
}
