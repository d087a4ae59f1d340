/*
 * Pairs the feedback screen's view and presenter. The view receives pages and send results; the
 * presenter loads pages, sends feedback and detaches.
 */
package com.lorverel.photo.module.message;

import com.lorverel.photo.bean.message.FeedBackListBean;
import com.lorverel.photo.base.ValueCallback;

public class FeedBackContract {
    public interface FeedBackView extends ValueCallback<FeedBackContract.Presenter> {
        void showFeedList(FeedBackListBean result, String msg);

        void initViews();

        void onSendResult(boolean result);

    }

    public interface Presenter {
        /**
         * next is handed to the model as the cursor; the screen passes 1 for the first page.
         */
        void loadPage(int next);

        void sendFeedBack(String content, String imgPath, int feedType);

        void detach();
    }
}
