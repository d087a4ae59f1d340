/*
 * Calls the feedback API through ApiClient on the io scheduler and delivers the answers on the
 * Android main thread. fetchFeedList asks for one page of messages at a cursor and reports either
 * the page or null with a message. submitFeedBack posts content, image URL and type as one JSON
 * object and reports success or failure. Network errors and refused replies both reach the failure
 * path of the same callback.
 */
package com.lorverel.photo.module.message;

import com.lorverel.photo.bean.message.FeedBackListBean;
import com.lorverel.photo.bean.picture.ImageUrlBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;
import com.lorverel.photo.utils.LoadDataPostJsonObject;

import app.photo.core.net.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackModel {

    public void fetchFeedList(int cursor, FeedListCallback callback) {
        // 50 is the page size asked for; cursor is the value the presenter passes on from the
        // screen.
        ApiClient.getApi().getFeedbackList(50, cursor).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResultSub<FeedBackListBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        // e.toastMsg becomes the text the screen toasts or shows in its empty
                        // layout.
                        callback.onResult(null, e.toastMsg);
                    }

                    @Override
                    public void onSuccsess(HttpResult<FeedBackListBean> result) {
                        // Status 0 with non-null data is a page; a refused reply counts as a
                        // failure with the backend's message.
                        if (result.getData() != null && result.getStatus() == 0) {
                            callback.onResult(result.getData(), "");
                        } else {
                            callback.onResult(null, result.getMessage());
                        }
                    }
                });
    }

    public void submitFeedBack(String content, String img, String type, SubmitCallback callback) {
        ApiClient.getApi().submitFeedback(
                LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance()
                        .GetStringToList("content", "images", "feedbackType"), content, img, type)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResultSub<String>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<String> result) {
                        // Only status 0 counts as success. The message is passed on, though the
                        // presenter's handlers ignore it.
                        if (result.getStatus() == 0) {
                            callback.onSuccess(result.getMessage());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    public interface ImageUploadCallback {
        void onUploaded(ImageUrlBean bean);

        void onFailure();
    }

    /**
     * The presenter uses this interface raw, so T erases to FeedBackListBean and its onResult
     * override matches.
     */
    interface FeedListCallback<T extends FeedBackListBean> {
        void onResult(T result, String msg);
    }

    public interface SubmitCallback {
        void onSuccess(String msg);

        void onFailure();
    }
}
