/*
 * Pairs the album screen with its presenter, which loads pages by number and deletes photos by id;
 * the view receives the presenter through accept.
 */
package com.lorverel.photo.module.album;

import com.lorverel.photo.base.Startable;
import com.lorverel.photo.base.ValueCallback;
import com.lorverel.photo.bean.album.AlbumListBean;

public class AlbumContract {
    interface AlbumPresenter extends Startable {
        void loadAlbumPage(int page);
        void deletePhoto(String id);
    }

    interface AlbumView extends ValueCallback<AlbumPresenter> {
        void showAlbums(AlbumListBean albumListBean);
    }
}
