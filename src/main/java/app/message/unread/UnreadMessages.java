package app.message.unread;

import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.bean.message.MessageStatistics;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.retrofit.callback.ResultSub;
import com.lorverel.photo.retrofit.exception.NetException;
import com.lorverel.photo.utils.LoadDataPostJsonObject;

import app.photo.core.net.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 未读消息：the count of customer-service replies not yet read, shown as the account page's badge,
 * and the page-visit notes sent to the backend.
 */
public class UnreadMessages {

    /**
     * Last count the backend gave, 0 until the first answer. Read and written on the main thread.
     */
    public static int unreadCount = 0;

    /**
     * Asks the backend for the counts; the listener (may be null) runs on the main thread after
     * the answer, or after a network failure with the count kept as it was. The account page
     * calls this at most once a minute.
     */
    public static void fetchUnreadCount(final CountListener listener) {
        ApiClient.getApi().getUnreadCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<MessageStatistics>() {
                    @Override
                    public void onFilad(NetException e) {
                        notifyListener(listener);
                    }

                    @Override
                    public void onSuccsess(HttpResult<MessageStatistics> result) {
                        // Only the customer-service replies make the badge; a refused answer
                        // (e.g. signed out) counts none.
                        unreadCount = result.isSucess() && result.getData() != null
                                ? result.getData().getCutomerServiceNum() : 0;
                        notifyListener(listener);
                    }
                });
    }

    /**
     * Fetches the count again, e.g. once the feedback page shows the unread replies.
     */
    public static void refreshUnreadCount() {
        fetchUnreadCount(null);
    }

    /**
     * Tells the backend the user reached page, e.g. "payPage". Nothing is reported back.
     */
    public static void sendPageVisit(String page) {
        ApiClient.getApi().sendPageVisit(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                        LoadDataPostJsonObject.getInstance().GetStringToList("page"), page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException e) {
                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> result) {
                    }
                });
    }

    private static void notifyListener(CountListener listener) {
        if (listener != null) {
            listener.onUnreadCount(unreadCount);
        }
    }

    public interface CountListener {
        void onUnreadCount(int count);
    }
}
