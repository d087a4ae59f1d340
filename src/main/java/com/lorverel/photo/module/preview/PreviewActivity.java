/*
 * Shows the photos taken for one spec and lets the user pick one photo or all of them, then takes
 * that choice to payment. The colour grid and the horizontal thumbnail strip both read photoList.
 * selectedPhoto and isSelectAll decide what the strip shows and which photo numbers go into the
 * order. Payment runs through the presenter: createOrder first, then either PayActivity or, on the
 * Huawei channel, payOrder, HmsHelper.requestPay and a delayed verifyPayment. Results come back
 * through the PreviewView callbacks, and created orders are cached by their photo-number JSON so
 * the same choice is not ordered twice.
 */
package com.lorverel.photo.module.preview;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.dialog.LoadingDialog;
import app.orderpay.OrderPayCache;
import app.message.unread.UnreadMessages;

import com.umeng.analytics.MobclickAgent;
import com.lorverel.photo.R;
import com.lorverel.photo.base.BaseActivity;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;
import com.lorverel.photo.bean.preview.PreviewPhotoListBean;
import com.lorverel.photo.module.camera.CameraActivity;
import com.lorverel.photo.view.selectcolor.ColorItemTemplate;
import com.lorverel.photo.module.orderdetail.OrderDetailActivity;
import com.lorverel.photo.module.pay.PayActivity;
import com.lorverel.photo.module.pay.PaySuccessActivity;
import com.lorverel.photo.utils.HmsHelper;
import com.lorverel.photo.utils.ToastUtils;
import com.lorverel.photo.view.view.AdapterListeners;
import com.lorverel.photo.view.view.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.Observable;

/**
 * 照片编辑页
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener, PreviewContract.PreviewView {
    /**
     * Adapter for the colour grid, built lazily by getEditPhotoAdapter and redrawn after every
     * change to a checked status.
     */
    private HeaderFooterAdapter editPhotoAdapter;
    /**
     * The photo that is paid for outside select-all mode; set to the first photo at start and
     * again after each select-all toggle.
     */
    private PreviewPhotoBean selectedPhoto;
    private ImageView backButton;
    private LinearLayout payButton;
    private RecyclerView colorRecyclerView;
    private HeaderFooterAdapter thumbnailAdapter;
    /**
     * Photos from the intent's PreviewPhotoListBean; replaced with an empty list when the bean has
     * none, so later code only needs size checks.
     */
    private List<PreviewPhotoBean> photoList;
    private RecyclerView thumbnailRecyclerView;
    private PreviewContract.PreviewPresenter presenter;
    /**
     * Set only by a status-20 pay result; it keeps exitPage from opening order detail and makes
     * onDestroy send the close broadcast.
     */
    private boolean isPaid = false;
    private LoadingDialog loadingDialog;
    /**
     * The order being paid. It is set from orderCache or by onOrderCreated, and read by
     * openPayPage and the Huawei verification step.
     */
    private Order order;
    /**
     * Read only by exitPage, which opens OrderDetailActivity when this is true and no payment has
     * succeeded.
     */
    private boolean openOrderDetail = false;
    private static final String PAGE_NAME = "编辑图片";
    private TextView selectAllView; // 全选

    /**
     * Creates the thumbnail adapter on first call. refreshThumbnails uses the field directly, so
     * this must run first, as it does in initViews.
     */
    private HeaderFooterAdapter getThumbnailAdapter() {
        if (thumbnailAdapter == null) {
            thumbnailAdapter = new HeaderFooterAdapter(this);
            thumbnailAdapter.setItemTemplate(new PreviewPhotoAdapter(this));
        }
        return thumbnailAdapter;
    }

    protected void initData() {

    }

    /**
     * Builds the order's photo-number list, which also serves as the orderCache key. Single mode
     * gives one number, e.g. ["P1"]; select-all gives every number in list order, e.g.
     * ["P1","P2","P3"], so the same choice yields the same string.
     */
    private String buildPhotoNumbersJson() {
        List<String> selectPhotoNumbers = new ArrayList<>();
        if (!isSelectAll) {
            selectPhotoNumbers.add(selectedPhoto.getPhotoNumber());
        } else {
            for (int i = 0; i < photoList.size(); i++) {
                selectPhotoNumbers.add(photoList.get(i).getPhotoNumber());
            }
        }
        return new JSONArray(selectPhotoNumbers).toString();
    }

    /**
     * Orders created on this screen, keyed by photo-number JSON; the cache lives only as long as
     * the activity.
     */
    private ArrayMap<String, Order> orderCache = new ArrayMap<>();

    /**
     * The argument is the JSON key from buildPhotoNumbersJson. A cache hit goes
     * straight to payment with no network call and no loading dialog.
     */
    private void startPayment(String photoNumbers) {
        MobclickAgent.onEvent(this, "zm_order_pay");
        if (orderCache.containsKey(photoNumbers)) {
            order = orderCache.get(photoNumbers);
            openPayPage();
        } else {
            // On a miss the JSON is rebuilt from the current selection, and onOrderCreated later
            // stores the result under a key built when the order arrives.
            presenter.createOrder(buildPhotoNumbersJson(), isSelectAll);
        }
    }

    /**
     * Marks the order pending in OrderPayCache first. Other channels hand the order to
     * PayActivity; the Huawei channel stays here and asks for pre-pay info with pay type "8",
     * which continues in onPrePayInfo.
     */
    private void openPayPage() {
        OrderPayCache.getInstance().markPending(order.getOrderNumber());
        if (!HmsHelper.isHuaweiChannel) {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("order", order);
            startActivity(intent);
        } else {
            presenter.payOrder(order.getOrderNumber(), "8");
        }
    }

    /**
     * Applies the select-all flag to every checked status, then checks the first photo and makes
     * it the selection in both modes, so turning select-all off leaves only the first photo
     * chosen.
     */
    private void refreshSelection() {
        for (int i = 0; i < photoList.size(); i++) {
            photoList.get(i).setChekedStatus(isSelectAll ? 1 : 0);
        }
        // An empty list has no first photo to select or redraw.
        if (photoList.size() <= 0) {
            return;
        }
        photoList.get(0).setChekedStatus(1);
        selectedPhoto = photoList.get(0);
        editPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by the order JSON, the thumbnails and createOrder's all-colour flag; the select-all
     * toggle flips it and any colour tap clears it.
     */
    boolean isSelectAll = false;

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        selectAllView = (TextView) findViewById(R.id.mTvSelectAll);
        selectAllView.setOnClickListener(this);
        findViewById(R.id.mTvReTakePic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreviewActivity.this, CameraActivity.class));
            }
        });
        backButton = (ImageView) findViewById(R.id.preview_back);
        payButton = (LinearLayout) findViewById(R.id.preview_pay);
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        colorRecyclerView = (RecyclerView) findViewById(R.id.editphoto_color);
        Intent intent = getIntent();
        // Precondition: the extra is a PreviewPhotoListBean with a spec, since the bean and spec
        // are read below with no null check.
        PreviewPhotoListBean photoListBean = (PreviewPhotoListBean) intent.getSerializableExtra("previewphotolist");
        photoList = photoListBean.getPhotoList();
        // 规格不支持选择色彩套餐时隐藏全选
        selectAllView.setVisibility(photoListBean.getSpec().isCanSelectColorMeal() ? View.VISIBLE : View.GONE);
        TextView mTvName = (TextView) findViewById(R.id.mTvName);
        mTvName.setText(photoListBean.getSpec().getName());
        TextView mTv = (TextView) findViewById(R.id.mTv);
        mTv.setText("( " + photoListBean.getSpec().getInstruction() + " | " + photoListBean.getSpec().getPrintSize() + " )");
        // An absent list becomes empty, which leaves no selection and makes refreshThumbnails
        // return at once.
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        // The span count equals the photo count (one for none), so every colour option sits in
        // one row.
        colorRecyclerView.setLayoutManager(new GridLayoutManager(this, Math.max(1, photoList.size())));
        colorRecyclerView.setAdapter(getEditPhotoAdapter());
        // The first photo starts checked and selected before the grid receives the list.
        if (photoList.size() > 0) {
            photoList.get(0).setChekedStatus(1);
            selectedPhoto = photoList.get(0);
        }
        editPhotoAdapter.setData(photoList);
        editPhotoAdapter.notifyDataSetChanged();
        thumbnailRecyclerView = (RecyclerView) findViewById(R.id.mRecyclePhoto);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailRecyclerView.setLayoutManager(linearLayoutManager);
        thumbnailRecyclerView.setAdapter(getThumbnailAdapter());
        refreshThumbnails();
        editPhotoAdapter.setOnItemClickListener(new AdapterListeners.AdapterItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // getChildAdapterPosition returns -1 for a view with no bound position, so the
                // bounds check also drops that case.
                int index = colorRecyclerView.getChildAdapterPosition(itemView);
                if (index >= photoList.size() || index < 0) {
                    return;
                }
                // Single choice: every photo is unchecked before the tapped one is checked, and
                // the tap also ends select-all mode so the strip shows only that photo.
                for (int i = 0; i < photoList.size(); i++) {
                    photoList.get(i).setChekedStatus(0);
                }
                photoList.get(index).setChekedStatus(1);
                editPhotoAdapter.notifyDataSetChanged();
                selectedPhoto = photoList.get(index);
                isSelectAll = false;
                refreshThumbnails();
            }
        });


    }

    /**
     * Both the back button and hardware back end here. Order detail opens only when no payment
     * succeeded and openOrderDetail is true; the page finishes in every case.
     */
    private void exitPage() {
        if (!isPaid) {
            if (openOrderDetail) {
                Intent intent = new Intent(PreviewActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Fills the strip with all photos in select-all mode, otherwise with the selected photo,
     * falling back to the first photo when nothing is selected.
     */
    private void refreshThumbnails() {
        if (photoList == null || photoList.isEmpty()) {
            return;
        }
        List<PreviewPhotoBean> thumbnails = new ArrayList<>();
        if (isSelectAll) {
            thumbnails.addAll(photoList);
        } else {
            if (selectedPhoto == null) {
                selectedPhoto = photoList.get(0);
            }
            thumbnails.add(selectedPhoto);
        }
        thumbnailAdapter.setData(thumbnails);
        thumbnailAdapter.notifyDataSetChanged();
    }

    /**
     * Lazy creation lets initViews attach the adapter before adding a click listener;
     * ColorItemTemplate draws each item.
     */
    private HeaderFooterAdapter getEditPhotoAdapter() {
        if (editPhotoAdapter == null) {
            editPhotoAdapter = new HeaderFooterAdapter(this);
            editPhotoAdapter.setItemTemplate(new ColorItemTemplate(this));
        }
        return editPhotoAdapter;
    }

    @Override
    public void accept(PreviewContract.PreviewPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void hideLoading() {
        // The isShowing checks mean a repeated hide or show call does nothing extra.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 获取预支付信息后，华为渠道调起支付，稍后查询支付结果
     */
    @Override
    public void onPrePayInfo(PrePayInfoBean prePayInfoBean) {
        // Only the Huawei channel acts on pre-pay info. The result string is not inspected: each
        // callback shows loading, waits two seconds on the main thread, then verifies with pay
        // type 8 using the order field.
        if (HmsHelper.isHuaweiChannel) {
            HmsHelper.requestPay(prePayInfoBean, new HmsHelper.ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    showLoading();
                    Observable.timer(2L, TimeUnit.SECONDS)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    hideLoading();
                                    presenter.verifyPayment(order.getId(), order.getOrderNumber(), 8);
                                }
                            });
                }
            });
        }
    }

    /**
     * 第二步：主动查询支付结果，成功后进入成功页
     */
    @Override
    public void onPayResult(Order order) {
        // Status 20 is the only value handled as paid. The order is marked paid, isPaid is set for
        // onDestroy's broadcast, and the page finishes after opening the success page. Any other
        // status shows a failure toast and stays here. The parameter shadows the order field,
        // which is not updated here.
        if (order.getStatus() == 20) {
            OrderPayCache.getInstance().markPaid(order.getOrderNumber());
            isPaid = true;
            MobclickAgent.onEvent(this, "zm_order_success");
            PaySuccessActivity.start(this, order);
            UnreadMessages.sendPageVisit("payPage");
            finish();
        } else {
            ToastUtils.showShortToastStyled("支付失败", true);
        }
    }

    @Override
    public void onOrderCreated(Order order) {
        // 缓存刚生成的订单，再次支付同一组照片时不重复创建
        this.order = order;
        // The key comes from the selection at callback time; payment then opens at once with the
        // new order.
        orderCache.put(buildPhotoNumbersJson(), order);
        openPayPage();
    }

    /**
     * Empty body: a verification failure from the presenter arrives here with loading already
     * hidden and shows nothing.
     */
    @Override
    public void onError(@NonNull int code, @NonNull String message) {
    }

    /**
     * Reached when pre-pay info fails; loading is already hidden by the presenter.
     */
    @Override
    public void onEmpty() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_back:
                exitPage();
                break;
            case R.id.preview_pay:
                // The pay button keys the order cache by the current selection.
                startPayment(buildPhotoNumbersJson());
                break;
            case R.id.mTvSelectAll:
                // Toggling resets the selection to the first photo in refreshSelection before the
                // strip is rebuilt.
                isSelectAll = !isSelectAll;
                refreshSelection();
                refreshThumbnails();
                break;
        }
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_preview);
        // The presenter registers itself through accept, so the presenter field is set before
        // initViews wires any click handler.
        new PreviewPresenterImpl(this);
        initViews();
        UnreadMessages.sendPageVisit("picEditPage");
    }

    @Override
    protected void onDestroy() {
        // The close broadcast goes out only after a successful payment.
        if (isPaid) {
            Intent action = new Intent();
            action.setAction("closeactivity_action");
            sendBroadcast(action);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, and it goes through exitPage; repeats while
        // the key is held get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page start are paired across onPause and onResume under the same page name.
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_preview");
    }
}
