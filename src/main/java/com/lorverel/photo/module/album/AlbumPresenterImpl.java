/*
 * Loads album pages through AlbumModel and passes successful data to showAlbums. A response the
 * server marks as failed shows the server's message in a toast, and a network failure shows a
 * fixed toast. Deletes go to the model without any feedback to the view.
 */
package com.lorverel.photo.module.album;

import com.lorverel.photo.bean.album.AlbumListBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.utils.ToastUtils;

public class AlbumPresenterImpl implements AlbumContract.AlbumPresenter {
    private AlbumContract.AlbumView view;
    private AlbumModel model;

    /**
     * model is assigned after accept, so the view must not start a load from inside
     * accept.
     */
    public AlbumPresenterImpl(AlbumContract.AlbumView view) {
        this.view = view;
        view.accept(this);
        this.model = new AlbumModel();
    }

    @Override
    public void loadAlbumPage(int page) {
        model.fetchAlbums(page, new AlbumModel.AlbumLoadCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result.isSucess()){
                    // Reached only when isSucess holds, so a failed response never reaches
                    // showAlbums and currentPage stays as it was.
                    view.showAlbums((AlbumListBean) result.getData());
                }else{
                    ToastUtils.showShortToastStyled(result.getMessage(), true);
                }
            }

            @Override
            public void onError() {
                ToastUtils.showShortToastStyled("网络不给力", true);
            }
        });
    }

    @Override
    public void deletePhoto(String id) {
        model.deletePhoto(id);
    }

    @Override
    public void start() {

    }
}
