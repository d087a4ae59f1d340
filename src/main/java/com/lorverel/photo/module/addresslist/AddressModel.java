/*
 * Fetches the address list from the API on an IO thread and delivers the outcome on the main
 * thread. A network failure and a response whose isSucess is false both go to onError, so callers
 * get onSuccess only for results the server marked as successful.
 */
package com.lorverel.photo.module.addresslist;

import com.lorverel.photo.bean.address.AddressListBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;

import app.photo.core.net.ApiClient;

public class AddressModel {
   public void fetchAddresses(final AddressLoadCallback callback){
       ApiClient.getApi().getAddressList()
               .subscribeOn(rx.schedulers.Schedulers.io())
               .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
               .subscribe(new ResultSub<AddressListBean>() {
                   @Override
                   public void onFilad(NetException error) {
                       callback.onError();
                   }

                   @Override
                   public void onSuccsess(HttpResult<AddressListBean> addressListBeanHttpResult) {
                       if (addressListBeanHttpResult.isSucess()){
                           callback.onSuccess(addressListBeanHttpResult);
                       }else{
                           callback.onError();
                       }
                   }
               });

   }

   /**
    * onSuccess takes the raw HttpResult, so the caller must cast its data to AddressListBean.
    */
   public interface AddressLoadCallback{
        void onSuccess(HttpResult result);
        void onError();
   }
}
