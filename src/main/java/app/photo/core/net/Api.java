package app.photo.core.net;

import com.lorverel.photo.bean.address.AddressListBean;
import com.lorverel.photo.bean.address.ProvinceBean;
import com.lorverel.photo.bean.album.AlbumListBean;
import com.lorverel.photo.bean.customserver.ServerMessageBean;
import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.bean.message.FeedBackListBean;
import com.lorverel.photo.bean.message.MessageStatistics;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.order.OrderListBean;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.bean.picture.ImageUrlBean;
import com.lorverel.photo.bean.share.ShareAppBean;
import com.lorverel.photo.retrofit.callback.HttpResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The backend's calls. Bodies are JSON objects built with LoadDataPostJsonObject; the keys each
 * call reads are listed beside it. Pages count from 1, and a next cursor of 0 means no more.
 */
public interface Api {

    // 登录: {"phone"}
    @POST("login/sendCode")
    Observable<HttpResult<ResultBean>> sendVerifyCode(@Body RequestBody body);

    // {"phone", "code"}; data carries token, userId and nickName
    @POST("login/phone")
    Observable<HttpResult<ResultBean>> loginByPhone(@Body RequestBody body);

    // {"accessToken"}: the Huawei account's token
    @POST("login/huawei")
    Observable<HttpResult<ResultBean>> loginByHuawei(@Body RequestBody body);

    // 收货地址
    @GET("address/list")
    Observable<HttpResult<AddressListBean>> getAddressList();

    // {"areaId", "detailedAddress", "recipientsName", "recipientsMobile"}
    @POST("address/add")
    Observable<HttpResult<ResultBean>> addAddress(@Body RequestBody body);

    // {"id", "areaId", "detailedAddress", "recipientsName", "recipientsMobile"}
    @POST("address/update")
    Observable<HttpResult<ResultBean>> updateAddress(@Body RequestBody body);

    // {"id"}
    @POST("address/delete")
    Observable<HttpResult<ResultBean>> deleteAddress(@Body RequestBody body);

    @GET("address/provinces")
    Observable<HttpResult<List<ProvinceBean>>> getProvinces();

    // 相册
    @GET("album/list")
    Observable<HttpResult<AlbumListBean>> getAlbumList(@Query("cursor") int page);

    // {"photoId"}
    @POST("album/delete")
    Observable<HttpResult<ResultBean>> deletePhotos(@Body RequestBody body);

    // 订单: {"photoNumbers": JSON array of photo numbers, "isAllColorPhoto": "true"/"false"}
    @POST("order/create")
    Observable<HttpResult<Order>> createOrder(@Body RequestBody body);

    // {"orderNumber", "payType"}: 1 WeChat, 2 Alipay, 8 Huawei
    @POST("order/prepay")
    Observable<HttpResult<PrePayInfoBean>> getPrePayInfo(@Body RequestBody body);

    // {"orderId", "orderNumber", "payType"}: the order as the payment left it
    @POST("order/query")
    Observable<HttpResult<Order>> queryOrder(@Body RequestBody body);

    @GET("order/detail")
    Observable<HttpResult<Order>> getOrderDetail(@Query("orderId") int orderId, @Query("orderNumber") String orderNumber);

    @GET("order/list")
    Observable<HttpResult<OrderListBean>> getOrderList(@Query("cursor") int pageNo);

    // {"orderNumber"}
    @POST("order/confirmReceipt")
    Observable<HttpResult<ResultBean>> confirmReceipt(@Body RequestBody body);

    // 意见反馈
    @GET("feedback/list")
    Observable<HttpResult<FeedBackListBean>> getFeedbackList(@Query("pageSize") int pageSize, @Query("cursor") int cursor);

    // {"content", "images", "feedbackType"}
    @POST("feedback/submit")
    Observable<HttpResult<String>> submitFeedback(@Body RequestBody body);

    // the image as part "file"
    @Multipart
    @POST("feedback/upload")
    Observable<HttpResult<ImageUrlBean>> uploadImage(@Part MultipartBody.Part file);

    @GET("message/unread")
    Observable<HttpResult<MessageStatistics>> getUnreadCount();

    // {"page"}: the page the user reached
    @POST("message/pageVisit")
    Observable<HttpResult<ResultBean>> sendPageVisit(@Body RequestBody body);

    // 我的
    @GET("app/share")
    Observable<HttpResult<ShareAppBean>> getShareInfo();

    @GET("app/serverMessage")
    Observable<HttpResult<ServerMessageBean>> getServerMessage();
}
