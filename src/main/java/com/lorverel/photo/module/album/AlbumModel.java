/*
 * Wraps two album API calls, each run on an IO thread with its results delivered on the main
 * thread. fetchAlbums hands any received response to onSuccess and sends only a network failure to
 * onError, so checking isSucess is left to the caller. deletePhoto sends its request and ignores
 * the outcome.
 */
package com.lorverel.photo.module.album;

import com.lorverel.photo.bean.album.AlbumListBean;
import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;
import com.lorverel.photo.utils.LoadDataPostJsonObject;

import app.photo.core.net.ApiClient;

public class AlbumModel {

    public void fetchAlbums(int page, final AlbumLoadCallback callback){
        ApiClient.getApi()
                .getAlbumList(page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<AlbumListBean>() {
                    @Override
                    public void onFilad(NetException error) {
                        callback.onError();
                    }

                    @Override
                    public void onSuccsess(HttpResult<AlbumListBean> albumListBeanHttpResult) {
                        // Unlike in AddressModel, a response the server marks as failed still
                        // arrives here; AlbumPresenterImpl checks isSucess.
                        callback.onSuccess(albumListBeanHttpResult);
                    }
                });
    }

    public void deletePhoto(String id){
        // LoadDataPostJsonObject builds the request body from the key "photoId" and the given id.
        ApiClient.getApi().deletePhotos(LoadDataPostJsonObject.getInstance()
                        .GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("photoId"), id))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException error) {

                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> resultBeanHttpResult) {

                    }
                });
    }

    interface AlbumLoadCallback{
        void onSuccess(HttpResult result);
        void onError();
    }
}
