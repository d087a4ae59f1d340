/*
 * Wraps the two account-page API calls. Each call runs on the io scheduler and reports on the
 * Android main thread, so callbacks may touch views. Each call turns the ResultSub outcomes into
 * the two-method RepositoryCallback: a network failure, or a response whose isSucess is false,
 * becomes onError. A successful response is passed whole to onSuccess.
 */
package com.lorverel.photo.module.mine;

import com.lorverel.photo.bean.customserver.ServerMessageBean;
import com.lorverel.photo.bean.share.ShareAppBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;

import app.photo.core.net.ApiClient;

public class MineRepository {
    /**
     * Both methods are called on the main thread, and exactly one of them runs per request.
     */
    interface RepositoryCallback {
        void onSuccess(HttpResult httpResult);

        void onError();
    }

    public void fetchServerMessage(final RepositoryCallback callback) {
        // The request runs on the io scheduler and its result is delivered on the main thread.
        ApiClient.getApi().getServerMessage().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ServerMessageBean>() {
                    @Override
                    public void onFilad(NetException ex) {
                        callback.onError();
                    }

                    @Override
                    public void onSuccsess(HttpResult<ServerMessageBean> httpResult) {
                        // A response the server marks unsuccessful becomes onError, so onSuccess
                        // only ever sees successful results.
                        if (httpResult.isSucess()) {
                            callback.onSuccess(httpResult);
                        } else {
                            callback.onError();
                        }
                    }
                });
    }

    public void fetchShareInfo(final RepositoryCallback callback) {
        // Same threading and error mapping as fetchServerMessage, but it yields share data.
        ApiClient.getApi().getShareInfo().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ShareAppBean>() {
                    @Override
                    public void onFilad(NetException ex) {
                        callback.onError();
                    }

                    @Override
                    public void onSuccsess(HttpResult<ShareAppBean> httpResult) {
                        if (httpResult.isSucess()) {
                            callback.onSuccess(httpResult);
                        } else {
                            callback.onError();
                        }
                    }


                });
    }
}
