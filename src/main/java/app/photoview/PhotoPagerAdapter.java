/*
 * Pages through photos using a prepared view for each position, shown full screen either in an
 * activity or inside a dialog. instantiateItem attaches the view for that position and downloads
 * the original image file through Glide. It shows the file in a drawee view for addresses
 * containing .gif, or else in a zoomable large-image view, and stores the file's local path in
 * savedPaths at the same index. A tap finishes the activity or dismisses the dialog. A long press
 * hands off to a listener, or copies the downloaded file into the gallery through saveImage and
 * writeToGallery.
 */
package app.photoview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.lorverel.photo.R;
import com.lorverel.photo.bean.picture.FkPhotosBean;
import com.lorverel.photo.utils.ActivityIntents;
import com.lorverel.photo.utils.DensityUtils;
import com.lorverel.photo.utils.FileUtils;
import com.lorverel.photo.utils.ToastUtils;
import com.lorverel.photo.utils.ImageLoader;
import com.lorverel.photo.view.glid.OkHttpProgressGlideModule;
import com.lorverel.photo.view.glid.ImageTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;
    private ArrayList<FkPhotosBean> photos;
    /**
     * One local file path per photo index; an entry stays null until that photo's download
     * succeeds, and saveImage ignores null, so a long press before then saves nothing.
     */
    String[] savedPaths = {null};//各位置已下载图片的本地路径
    private OnLongPressListener listener;
    private Handler handler;
    Dialog dialog;

    /**
     * views and photos are indexed alike, so views needs at least as many entries as photos;
     * savedPaths is sized here to the photo count, replacing the one-element placeholder.
     */
    public PhotoPagerAdapter(Context context, ArrayList<FkPhotosBean> photos, List<View> views, Dialog dialog) {
        this.context = context;
        this.photos = photos;
        this.views = views;
        this.dialog = dialog;
        savedPaths = new String[photos.size()];
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * Returning POSITION_NONE makes the pager drop and re-create every page on
     * notifyDataSetChanged rather than keep the existing ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {
        // 网络图片
        final String image = photos.get(position).getImage();
        Glide glide = Glide.get(context);

        //进度条监听使用
        OkHttpProgressGlideModule ok = new OkHttpProgressGlideModule();
        // Registers the progress module's components on the shared Glide instance each time a page
        // is created, before that page's download starts.
        ok.registerComponents(context, glide);
        // A plain substring test, so any address containing .gif anywhere, query included, takes
        // the drawee branch.
        if (image.contains(".gif")) {
            final View parent = views.get(position);
            final SimpleDraweeView imageView = (SimpleDraweeView) parent.findViewById(R.id.image);
            // 修改图片显示宽高
            RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The integer division runs first: on a 1080-pixel screen the width is 1080 / 4 * 3 =
            // 810, and a photo with w 400 and h 300 gives a ratio of 0.75 and a height of 607
            // after truncation.
            paramsImage.width = DensityUtils.getScreenWidth(container.getContext()) / 4 * 3;
            float mulNum = (float) photos.get(position).getH() / photos.get(position).getW();
            paramsImage.height = (int) ((paramsImage.width) * mulNum);
            imageView.setLayoutParams(paramsImage);//改变imageView布局的尺寸
            container.addView(parent);
            Glide.with(context).load(image).downloadOnly(new ImageTarget<String, File>(image, null) {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                    ImageLoader.getInstance().displayFile(imageView, 0, resource.getPath());
                    // Set only on success, so a failed load leaves the entry null and saving does
                    // nothing for that page.
                    savedPaths[position] = resource.getPath();
                }

                @Override
                public void onProgress(long progress, long total) {
                    // Skips the percentage when the total length is zero or unknown, which would
                    // otherwise divide by zero.
                    if (total > 0) {
                        long percent = progress * 100 / total;

                    }

                }

                // 按原图尺寸加载
                @Override
                public void getSize(SizeReadyCallback cb) {
                    cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // On failure the default avatar resource is shown in place of the photo.
                    ImageLoader.getInstance().displayResource(imageView, R.mipmap.default_avatar);
                }


            });
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a dialog the context is cast to Activity, so a caller passing no
                    // dialog must supply an Activity, which is finished and then given the
                    // slide-left transition.
                    if (dialog == null) {
                        ((Activity) context).finish();
                        ActivityIntents.overrideEnterSlideLeft((Activity) context);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // A registered listener replaces the built-in save entirely; without one, the
                    // file downloaded for this position is copied to the gallery.
                    if (listener != null) {
                        listener.onLongPress();
                    } else {
                        saveImage(savedPaths[position], image);
                    }
                    return true;
                }
            });
        } else {
            final View parent = views.get(position);
            final LargeImageView largeImageView = (LargeImageView) parent.findViewById(R.id.imageView);
            largeImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog == null) {
                        ((Activity) context).finish();
                        ActivityIntents.overrideEnterSlideLeft((Activity) context);
                    } else {
                        dialog.dismiss();
                    }

                }
            });
            //设置长按保存
            largeImageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onLongPress();
                    } else {
                        saveImage(savedPaths[position], image);
                    }
                    return true;
                }
            });
            largeImageView.setEnabled(true);
            // Fixes the zoom range between 1x and 4x whatever the image size, ignoring the
            // library's default scales.
            largeImageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
                @Override
                public float getMaxScale(LargeImageView view, int imageWidth, int imageHeight, float defaultCriticalScale) {
                    return 4;
                }

                @Override
                public float getMinScale(LargeImageView view, int imageWidth, int imageHeight, float defaultMinScale) {
                    return 1;
                }
            });

            //此处使用Glide加载
            Glide.with(context).load(image).downloadOnly(new ImageTarget<String, File>(image, null) {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                    largeImageView.setImage(new FileBitmapDecoderFactory(resource));
                    savedPaths[position] = resource.getPath();
                }

                @Override
                public void onProgress(long progress, long total) {
                    if (total > 0) {
                        long percent = progress * 100 / total;

                    }

                }

                // 按原图尺寸加载
                @Override
                public void getSize(SizeReadyCallback cb) {
                    cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    largeImageView.setImage(R.mipmap.default_avatar);
                }


            });
            container.addView(parent);
        }

        // This view is the key object that isViewFromObject compares by identity.
        return views.get(position);
    }

    /**
     * Saves the page at pos from outside the long-press handlers; it does nothing until that
     * page's download has succeeded.
     */
    public void saveImageAt(int pos, String image) {
        saveImage(savedPaths[pos], image);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in views and is attached again when the position is
        // re-created.
        container.removeView(views.get(position));
    }

    /**
     * fileName is the image address and serves only to pick the saved file's suffix.
     */
    public void saveImage(String imagePath, String fileName) {
        if (!TextUtils.isEmpty(imagePath)) {
            writeToGallery(context, imagePath, fileName);
        }
    }

    /**
     * 将图片保存到相册
     *
     * @param context
     * @param imagePath
     * @param fileName
     */
    public void writeToGallery(Context context, String imagePath, String fileName) {
        // A folder of the app's own external files: the storage root is closed to apps from
        // Android 11 on, and insertImage below puts the copy into the gallery.
        File appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "forknewscache");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        //自定义文件名称: the suffix comes from the last segment of the address, without its query
        String path = Uri.parse(fileName).getEncodedPath();
        // An address whose path ends in /a/photo.JPG, with or without a query, gives the name
        // photo.JPG and the suffix jpg; a name without a dot yields the whole name as the suffix,
        // and a null path yields an empty one.
        String name = path == null ? "" : path.substring(path.lastIndexOf("/") + 1);
        String suffix = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        // The copy is named by the current time in milliseconds plus that suffix, so separate
        // saves of one photo normally get separate files.
        String file = System.currentTimeMillis() + "." + suffix;
        File dest = new File(appDir, file);
        // Copy
        boolean result = FileUtils.copyFile(imagePath, dest.getAbsolutePath());
        // A failed copy shows a failure toast and stops before anything reaches the gallery.
        if (!result) {
            ToastUtils.showShortToast("保存失败");
            return;
        }
        try {
            // insertImage adds a further copy into the media store; a FileNotFoundException is
            // only printed, and the scan and the success toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), dest.getAbsolutePath(), file, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dest.getAbsolutePath())));
        ToastUtils.showShortToastStyled("保存到相册", false);
    }

    /**
     * 长按监听器
     *
     * @param listener
     */
    public void setListener(OnLongPressListener listener) {
        this.listener = listener;
    }

    /**
     * Called on long press in place of the built-in gallery save.
     */
    public interface OnLongPressListener {
        void onLongPress();
    }
}
