/*
 * Connects the feedback screen to FeedBackModel. loadPage passes each page answer to showFeedList.
 * sendFeedBack checks the input, uploads the image first when a path is given, then submits and
 * reports through onSendResult. Each callback checks the view for null, so answers that arrive
 * after detach are dropped.
 */
package com.lorverel.photo.module.message;

import android.text.TextUtils;

import com.lorverel.photo.bean.message.FeedBackListBean;
import com.lorverel.photo.utils.ImageUploader;
import com.lorverel.photo.utils.ToastUtils;

/***
 * 主要用于设置或者接受数据
 ***/
public class FeedBackPresenter implements FeedBackContract.Presenter{
    private FeedBackContract.FeedBackView view;
    private FeedBackModel model;

    /**
     * Registers itself through accept, so the view has its presenter as soon as construction
     * returns.
     */
    public FeedBackPresenter(FeedBackContract.FeedBackView view) {
        this.view = view;
        model = new FeedBackModel();
        view.accept(this);
    }

    @Override
    public void detach() {
        view = null;
        model = null;
    }

    @Override
    public void loadPage(int next) {
        model.fetchFeedList(next, new FeedBackModel.FeedListCallback() {
            @Override
            public void onResult(FeedBackListBean result, String msg) {
                if (view != null) {
                    view.showFeedList(result, msg);
                }
            }
        });
    }
    @Override
    public void sendFeedBack(final String content, String imgPath, final int feedType) {
        // With both content and imgPath empty it returns without calling onSendResult.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imgPath)) {
            return;
        }
        // The 300-character limit applies to content only: 301 characters toasts and stops, while
        // an image send with empty content passes.
        if (content.length() > 300) {
            ToastUtils.showShortToast("反馈不能多于300字");
            return;
        }
        if (TextUtils.isEmpty(imgPath)) {
            // feedType is sent as a string, so 3 becomes "3". Only this text path toasts on
            // failure; the image path reports false without a toast.
            model.submitFeedBack(content, "", feedType + "", new FeedBackModel.SubmitCallback() {
                @Override
                public void onSuccess(String msg) {
                    if (view != null) {
                        view.onSendResult(true);
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtils.showShortToast("反馈失败!");
                    if (view != null) {
                        view.onSendResult(false);
                    }
                }
            });
        } else {
            // Kept for the upload's answer, which may come after detach has dropped the field.
            final FeedBackModel submitModel = model;
            // The uploaded URL, not the local path, is what gets submitted as the images value.
            ImageUploader.uploadImage(imgPath, new ImageUploader.ImageUploadCallback() {
                @Override
                public void onSuccess(String url) {
                    submitModel.submitFeedBack(content, url, feedType + "", new FeedBackModel.SubmitCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            if (view != null) {
                                view.onSendResult(true);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (view != null) {
                                view.onSendResult(false);
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    if (view != null) {
                        view.onSendResult(false);
                    }
                }
            });
        }
    }
}
