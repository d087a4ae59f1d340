/*
 * Item template for the preview screen's horizontal thumbnail strip. For each PreviewPhotoBean it
 * loads the photo URL into the drawee view and sizes the item container with a scale factor chosen
 * from Constants.Select_Size_width.
 */
package com.lorverel.photo.module.preview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photo.R;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.utils.DensityUtils;
import com.lorverel.photo.utils.ImageLoader;
import com.lorverel.photo.view.view.ItemTemplate;
import com.lorverel.photo.view.view.ViewHolder;

import java.util.List;

public class PreviewPhotoAdapter extends ItemTemplate {

    /**
     * Needed for the dip-to-pixel conversion in bindView.
     */
    private Context context;

    public PreviewPhotoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_editphoto;
    }

    /**
     * Picks one of three fixed scale steps from the configured width: above 260 gives 1, 200 to
     * 260 inclusive gives 0.75, and below 200 gives 0.5.
     */
    private float getScaleFactor() {
        final int containerSize = Constants.Select_Size_width;
        float scaleFactor = 1;
        if (containerSize > 260) {
            scaleFactor = 1f;
        } else if (containerSize <= 260 && containerSize >= 200) {
            scaleFactor = 0.75f;
        } else {
            scaleFactor = 0.5f;
        }
        return scaleFactor;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List objectList) {
        PreviewPhotoBean data = (PreviewPhotoBean) objectList.get(position);
        SimpleDraweeView mPhotoIv = (SimpleDraweeView) holder.getView(R.id.preview_photo);
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.mLlContainer);
        ImageLoader.getInstance().loadImage(mPhotoIv, data.getPhotoUrl());
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // Sizes are in dip before conversion, and only the 210 and 310 parts are scaled. For
        // example, a width of 230 gives factor 0.75, so the item is 15 + 157.5 = 172.5 dip wide
        // and 232.5 dip tall.
        layoutParams.width = DensityUtils.floatDipToPx(context, 15 + 210 * getScaleFactor());
        layoutParams.height = DensityUtils.floatDipToPx(context, 310 * getScaleFactor());
        linearLayout.setLayoutParams(layoutParams);
    }

}
