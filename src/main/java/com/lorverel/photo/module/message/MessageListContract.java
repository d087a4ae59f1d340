/*
 * Declares the message list screen's view and presenter: the view shows a MessageListBean or a
 * message and binds its views, and the presenter loads pages and detaches.
 */
package com.lorverel.photo.module.message;

import com.lorverel.photo.base.ValueCallback;
import com.lorverel.photo.bean.message.MessageListBean;

public class MessageListContract {
    /**
     * Both interfaces are package-private, so only code in this package can implement them.
     */
    interface MessageListView extends ValueCallback<Presenter> {
        /**显示数据***/
        void showMessageList(MessageListBean bean, String msg);

        void initViews();
    }

    interface Presenter {
        void loadPage(int page);

        void detach();
    }
}
