/*
 * Checks that the path is an existing file, wraps it as a multipart part named "file", and uploads
 * it on an io thread. The reply arrives on the main thread: a success carrying a url calls
 * onSuccess, and every other outcome calls the no-argument onFailure.
 */
package com.lorverel.photo.utils;

import com.lorverel.photo.bean.picture.ImageUrlBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;

import java.io.File;

import app.photo.core.net.ApiClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads a picture to the backend and answers its address on the main thread.
 */
public class ImageUploader {

    public static void uploadImage(String path, final ImageUploadCallback callback) {
        File file = new File(path);
        // A missing file fails at once, synchronously on the caller's thread, before any request
        // is made.
        if (!file.isFile()) {
            callback.onFailure();
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        ApiClient.getApi().uploadImage(part)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ImageUrlBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<ImageUrlBean> result) {
                        // 上传成功但没有地址也算失败
                        if (result.isSucess() && result.getData() != null && result.getData().getUrl() != null) {
                            callback.onSuccess(result.getData().getUrl());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    public interface ImageUploadCallback {
        void onSuccess(String url);

        void onFailure();
    }
}
