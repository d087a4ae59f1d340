/*
 * Sends the address editor's four requests: the province list, add, update and delete. Each edit
 * method builds a JSON body from a list of keys and a matching list of values in the same order,
 * with ints turned into strings. It then passes the call to send, which runs it on the io
 * scheduler and delivers the outcome on the main thread.
 */
package com.lorverel.photo.module.addressadd;

import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;
import com.lorverel.photo.utils.LoadDataPostJsonObject;

import app.photo.core.net.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The address editor's calls. onSuccess gets the whole reply (a ResultBean, or the province list
 * for getProvinces); onFailure gets the backend's message, or the network error's text.
 */
public class AddressRequest {

    /**
     * Sends no body. The reply goes to onSuccess whole once it is marked successful.
     */
    public void getProvinces(Callback callback) {
        send(ApiClient.getApi().getProvinces(), callback);
    }

    /**
     * areaId is -1 when no area was picked; the backend refuses that with its message.
     */
    public void addAddress(int areaId, String detailedAddress, String recipientsName, String recipientsMobile, Callback callback) {
        // Keys and values pair by position, so a key added to the key list needs its value at the
        // same place in the value list. For example, areaId -1 is sent as "-1".
        send(ApiClient.getApi().addAddress(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                LoadDataPostJsonObject.getInstance().GetStringToList("areaId", "detailedAddress", "recipientsName", "recipientsMobile"),
                areaId + "", detailedAddress, recipientsName, recipientsMobile)), callback);
    }

    /**
     * id picks the address to change. Every other field is sent again, not only the changed ones,
     * so the caller must pass the current values of any fields it leaves alone.
     */
    public void updateAddress(int id, int areaId, String detailedAddress, String recipientsName, String recipientsMobile, Callback callback) {
        send(ApiClient.getApi().updateAddress(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                LoadDataPostJsonObject.getInstance().GetStringToList("id", "areaId", "detailedAddress", "recipientsName", "recipientsMobile"),
                id + "", areaId + "", detailedAddress, recipientsName, recipientsMobile)), callback);
    }

    /**
     * Only the id is sent, as a string; for example, id 7 becomes "7".
     */
    public void deleteAddress(int id, Callback callback) {
        send(ApiClient.getApi().deleteAddress(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                LoadDataPostJsonObject.getInstance().GetStringToList("id"), id + "")), callback);
    }

    /**
     * Generic in T so that every request shares one subscriber. The data type does not matter here
     * because the callback receives the raw HttpResult.
     */
    private <T> void send(Observable<HttpResult<T>> call, final Callback callback) {
        // subscribeOn moves the request off the main thread, and observeOn brings the result back
        // so the callbacks may touch views.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<T>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure(e.toastMsg);
                    }

                    @Override
                    public void onSuccsess(HttpResult<T> result) {
                        // A reply that arrives but is not marked successful still goes to
                        // onFailure, with the backend's message, so callers handle refusals and
                        // network errors in one place.
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Its methods run on the main thread, because send observes there.
     */
    public interface Callback {
        void onFailure(String msg);

        /**
         * Takes the raw type, so a caller must cast getData() to whatever the request returns,
         * such as the province list.
         */
        void onSuccess(HttpResult result);
    }
}
