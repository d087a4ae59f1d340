/*
 * Shows the user's album photos one per page index in a horizontally paged list, with download,
 * print, WeChat share and delete for the photo in view. Photos come from the presenter page by
 * page. showAlbums appends each page to the albums list the adapter shares and advances
 * currentPage, and the page-change listener asks for the next page when the last loaded photo
 * comes into view. Importing runs a permission flow before opening the image picker, and the first
 * chosen path goes to a confirm screen. A receiver registered in initViews and removed in
 * onDestroy opens size selection and closes this screen when a matching broadcast arrives.
 */
package com.lorverel.photo.module.album;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.dialog.MessageDialog.MessageDialogListener;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lorverel.photo.R;
import com.lorverel.photo.bean.album.ALbumBean;
import com.lorverel.photo.bean.album.AlbumListBean;
import com.lorverel.photo.bean.pay.PrintPayBean;
import com.lorverel.photo.module.camera.PictrueConfirmActivity;
import com.lorverel.photo.module.imagepicker.PickerLauncher;
import com.lorverel.photo.module.printsubmit.PrintSubmitActivity;
import com.lorverel.photo.module.selectsize.SelectSizeActivity;
import com.lorverel.photo.utils.AppPreferences;
import com.lorverel.photo.utils.ChannelConfig;
import com.lorverel.photo.utils.DialogUtils;
import com.lorverel.photo.utils.HmsHelper;
import com.lorverel.photo.utils.PermissionUtils;
import com.lorverel.photo.utils.PrivacyDialog2;
import com.lorverel.photo.utils.ToastUtils;
import com.lorverel.photo.view.view.HeaderFooterAdapter;
import com.lorverel.photo.view.view.HorizontalPageLayoutManager;
import com.lorverel.photo.view.view.PagingScrollHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity implements View.OnClickListener, AlbumContract.AlbumView {

    private LinearLayout emptyLayout;
    private TextView importButton;
    private ImageView backButton;
    private RecyclerView viewPager;
    private LinearLayout buttonLayout;
    private TextView downloadButton ;
    private LinearLayout shareLayout;
    private TextView pageNumView;
    private List<ALbumBean> albums = new ArrayList<>();
    private HeaderFooterAdapter adapter;
    /**
     * The page index from this helper is used directly as the index into albums by the page
     * counter, the action buttons and the next-page check.
     */
    private PagingScrollHelper pagingHelper = new PagingScrollHelper();
    private HorizontalPageLayoutManager layoutManager =
            new HorizontalPageLayoutManager(1,1);
    private LinearLayout photoListLayout;
    private TextView printButton;
    private final int REQUEST_CODE_STORAGE = 13;
    private final int REQUEST_CODE_PERMISSION = 14;
    private AlbumContract.AlbumPresenter albumPresenter;
    private static final String ALBUM_PAGE_NAME = "相册";
    private BroadcastReceiver receiver;
    //相册的分页page
    private int currentPage = 1;
    /**
     * Set by showAlbums when the backend reports another page. It is cleared before each next-page
     * request, so a page is asked for only once, and only a later successful showAlbums sets it
     * again.
     */
    private boolean hasMore = false;

    /**
     * Requests the page held in currentPage; showAlbums advances currentPage after each page that
     * has a successor.
     */
    private void loadAlbums(){
        albumPresenter.loadAlbumPage(currentPage);
    }

    private void initViews() {

        findViewById(R.id.mTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title view opens size selection with type 0.
                Intent intent = new Intent(AlbumActivity.this, SelectSizeActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });

        emptyLayout = findViewById(R.id.album_empty_layout);
        photoListLayout = findViewById(R.id.album_photolist_layout);
        backButton = findViewById(R.id.album_back);
        importButton = findViewById(R.id.album_import_photo);
        pageNumView = findViewById(R.id.album_pageNum);
        buttonLayout = findViewById(R.id.album_button_layout);
        viewPager = findViewById(R.id.album_viewpager);
        downloadButton = findViewById(R.id.album_button_download);
        printButton = findViewById(R.id.album_button_print);
        printButton.setOnClickListener(this);
        printButton.setVisibility(HmsHelper.isHuaweiChannel ? View.GONE : View.GONE);
        downloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        viewPager.setLayoutManager(layoutManager);
        viewPager.setAdapter(getAdapter());
        // The adapter shares this albums instance. showAlbums and delete change it in place and
        // only call notifyDataSetChanged, so the field must not be reassigned.
        adapter.setData(albums);
        pagingHelper.setUpRecyclerView(viewPager);
        pagingHelper.setOnPageChangeListener(new PagingScrollHelper.OnPageChangeCallback() {
            @Override
            public void onPageChange(int i) {
                // i is zero-based and the total counts only loaded photos, so the third of ten
                // loaded photos shows "3/10".
                pageNumView.setText(i + 1 + "/" + albums.size());
                // The last loaded photo asks once for the next page while the backend has more.
                if (hasMore && i == albums.size() - 1) {
                    hasMore = false;
                    loadAlbums();
                }
            }
        });

        shareLayout = findViewById(R.id.album_saveto_wx);
        shareLayout.setOnClickListener(this);

        // Registered once for each onCreate and unregistered in onDestroy.
        receiver = new AlbumReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ONE_MORE_ACTION");
        // From Android 14 (target 34) a receiver of the app's own broadcasts must say it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,filter);
        }
    }

    /**
     * 显示需要权限的说明
     */
    private void showPermissionRationale() {
        // Both callbacks are empty, so nothing in this activity follows from the user's choice in
        // the explanation dialog.
        PermissionUtils.showRationaleAndRequest(this,
                getString(R.string.need_permission_splash),
                new PermissionUtils.SettingsCallback() {
                    @Override
                    public void onAllowed() {
                    }

                    @Override
                    public void onDenied() {
                    }
                }, REQUEST_CODE_PERMISSION);
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker() {
        PickerLauncher.openCountablePicker(this,1,false);
    }

    /**
     * 权限申请流程
     * 1. 检测所需权限是否已授予
     * 2. 有拒绝记录 → 直接显示说明弹框
     * 3. 无拒绝记录 → 申请权限
     */
    private void importPhotos() {

        String[] requiredPermissions=PermissionUtils.requiredPermissions;
        List<String>  deniedList=PermissionUtils.getDeniedPermissions(this, requiredPermissions);

        // If a refusal was recorded by an earlier request and something is still missing, this
        // goes straight to the explanation instead of asking again. If everything has since been
        // granted, the next check opens the picker.
        if (AppPreferences.getInstance().isPermissionDenied() && !deniedList.isEmpty()) {
            showPermissionRationale();
            return;
        }

        // 2、权限已经都被允许
        if (deniedList.isEmpty()) {
            openImagePicker();
            return;
        }
        // 3、API 23 以下版本直接允许
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openImagePicker();
            return;
        }


        // The dialog lists the missing permissions first. Cancelling it shows the explanation, and
        // confirming it starts the system request.
        PrivacyDialog2.showPrivacyDialog(this, deniedList, new PrivacyDialog2.ConfirmCallback() {

            @Override
            public void onCancel() {
                showPermissionRationale();
            }

            @Override
            public void onSuccess() {
                // 4、申请权限
                PermissionUtils.requestPermissions(AlbumActivity.this, requiredPermissions, REQUEST_CODE_STORAGE,
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                openImagePicker();
                            }

                            @Override
                            public void onDenied() {
                                // The recorded refusal makes later imports skip the dialog and the
                                // request, going to the explanation while anything is still
                                // missing.
                                AppPreferences.getInstance().setPermissionDenied();
                                showPermissionRationale();
                            }
                        });
            }
        });
    }


    private HeaderFooterAdapter getAdapter() {
        if (adapter == null) {
            adapter = new HeaderFooterAdapter(this);
            AlbumAdapter myAdapter = new AlbumAdapter(this);
            adapter.setItemTemplate(myAdapter);
        }
        return adapter;
    }

    @Override
    public void showAlbums(AlbumListBean albumListBean) {
        // The first page replaces the list and later pages append to it, always in the same albums
        // instance.
        if (currentPage == 1){
            albums.clear();
        }
        albums.addAll(albumListBean.getData());
        adapter.notifyDataSetChanged();
        if (albums.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            photoListLayout.setVisibility(View.GONE);
            pageNumView.setVisibility(View.GONE);
        } else {
            photoListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            pageNumView.setVisibility(View.VISIBLE);
        }
        // A non-zero next cursor means there is more to load. For example, page 1 with 10 photos
        // and a cursor sets currentPage to 2 and hasMore to true, and reaching index 9 then
        // requests page 2. A zero cursor leaves hasMore false, so no further page is requested.
        if (albumListBean.getNextCursor() != 0){
            currentPage++;
            hasMore = true;
        }
        // Refreshes the counter after each load, using the helper's current index over the new
        // total.
        pageNumView.setText((pagingHelper.getPageIndex() + 1) + "/" + albums.size());
    }

    @Override
    public void accept(AlbumContract.AlbumPresenter presenter) {
        this.albumPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PermissionUtils receives every request code first; only the picker's code with RESULT_OK
        // is handled below.
        PermissionUtils.onSettingsResult(requestCode, this);
        if (requestCode == PickerLauncher.REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> paths = com.zhihu.matisse.Matisse.obtainPathResult(data);
            // Only the first returned path is used; a null list, an empty list or an empty first
            // path opens nothing.
            if (paths != null && paths.size() > 0 && !TextUtils.isEmpty(paths.get(0))) {
                Intent intent = new Intent(this, PictrueConfirmActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("imagepath",paths.get(0));
                startActivity(intent);
            }
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.album_back:
                this.finish();
                break;
            case R.id.album_import_photo:
                MobclickAgent.onEvent(this," zm_sy_xc_add");
                importPhotos();
                break;
            case R.id.album_button_download:
                // The action buttons work on the photo at the helper's page index. The guard
                // returns when that index is past the list, as with an empty list, where size - 1
                // is -1.
                int pageIndex = pagingHelper.getPageIndex();
                if (this.albums.size() - 1 < pageIndex) {
                    return;
                }
                MobclickAgent.onEvent(this," zm_sy_xc_down");
                // The success toast follows the call directly; nothing here checks the outcome of
                // downloadImage.
                ChannelConfig.downloadImage( albums.get(pageIndex).getImage(),albums.get(pageIndex).getId()+"",this);
                ToastUtils.showShortToastStyled(this.getString(R.string.download_success), false);
                break;
            case R.id.album_button_print:
                int index = pagingHelper.getPageIndex();
                if (this.albums.size() - 1 < index) {
                    return;
                }
                MobclickAgent.onEvent(this," zm_sy_xc_print");
                ALbumBean bean = albums.get(index);
                // Builds the print order from the current photo (spec name, id as text, include
                // count, image URL and type 1) and passes it to PrintSubmitActivity under
                // printpay_bean.
                PrintPayBean printPayBean = new PrintPayBean();
                printPayBean.setPhotoname(bean.getSpecName());
                printPayBean.setIdnumber(bean.getId() + "");
                printPayBean.setIncludecount(bean.getIncludeCount());
                printPayBean.setUrl(bean.getImage());
                printPayBean.setType(1);
                Intent intent = new Intent(this, PrintSubmitActivity.class);
                intent.putExtra("printpay_bean", printPayBean);
                startActivity(intent);
                break;
            case R.id.album_saveto_wx:
                int shareIndex = pagingHelper.getPageIndex();
                if (this.albums.size() - 1 < shareIndex) {
                    return;
                }
                MobclickAgent.onEvent(this,"zm_sy_xc_share");
                UMImage image = new UMImage(this,albums.get(shareIndex).getImage());
                // The photo serves as its own thumbnail. All share callbacks are empty, so the
                // result of sharing is not reported back.
                image.setThumb(image);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .withMedia(image)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        })
                        .share();//执行分享
                break;
            case R.id.album_delete_layout:
                // v is final because the tag is read only when the user confirms. It is the
                // position AlbumAdapter set on the delete area at its last bind.
                DialogUtils.showConfirmDialog(this, new MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        MobclickAgent.onEvent(AlbumActivity.this,"zm_sy_xc_delete");
                        int currentPos = (int) v.getTag();
                        // The server delete is sent and the photo is removed locally at once; the
                        // local list neither waits for nor depends on the server's result.
                        albumPresenter.deletePhoto(albums.get(currentPos).getId() + "");
                        albums.remove(currentPos);
                        adapter.notifyDataSetChanged();
                        // Deleting the last photo moves back one page: with 5 photos, deleting
                        // index 4 leaves 4, so the counter shows "4/4" and the view scrolls to
                        // index 3. Otherwise the next photo slides into the same page, so deleting
                        // index 1 of 5 shows "2/4".
                        if (currentPos > albums.size()-1){
                            pageNumView.setText(albums.size() + "/" + albums.size());
                            pagingHelper.scrollToPage(albums.size()-1);
                        }else{
                            pageNumView.setText((currentPos+1) + "/" + albums.size());
                        }
                        ToastUtils.showShortToastStyled("删除成功！", false);
                        // With nothing left, the list and counter are hidden and the empty layout
                        // is shown, matching the empty case in showAlbums.
                        if (albums.size() == 0){
                            photoListLayout.setVisibility(View.GONE);
                            pageNumView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // The presenter sets albumPresenter through accept, which loadAlbums needs. initViews then
        // wires the adapter to the shared list before any page can arrive in showAlbums.
        new AlbumPresenterImpl(this);
        initViews();
        loadAlbums();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end and pause calls pair with the page start and resume calls in onResume for
        // the analytics session.
        MobclickAgent.onPageEnd(ALBUM_PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the outcome to PermissionUtils, which received the callback in importPhotos.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ALBUM_PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this,"zm_photo");
    }


    /**
     * 监听来自其他页面的消息
     *
     */
    private class AlbumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action opens size selection and closes the album
            // screen.
            Intent selectSizeIntent = new Intent(context, SelectSizeActivity.class);
            context.startActivity(selectSizeIntent);
            AlbumActivity.this.finish();
        }
    }
}
