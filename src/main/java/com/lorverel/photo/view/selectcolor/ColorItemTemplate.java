/*
 * Draws one PreviewPhotoBean as a round colour swatch. Its tone fills a GradientDrawable, and its
 * checked status sets the swatch size. ColorSelectView registers it as the adapter's item
 * template.
 */
package com.lorverel.photo.view.selectcolor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.lorverel.photo.R;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;
import com.lorverel.photo.utils.DensityUtils;
import com.lorverel.photo.view.view.ItemTemplate;
import com.lorverel.photo.view.view.ViewHolder;

import java.util.List;

public class ColorItemTemplate extends ItemTemplate<PreviewPhotoBean> {

    private Context context;

    public ColorItemTemplate(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_select_color;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List<PreviewPhotoBean> beans) {

        PreviewPhotoBean colorBean = beans.get(position);

        View colorView = holder.getView(R.id.template_editphoto_color);
        GradientDrawable gd = new GradientDrawable();
        // getColorTone must be a string that Color.parseColor accepts, such as "#FF0000"; any
        // other string makes it throw IllegalArgumentException.
        gd.setColor(Color.parseColor(colorBean.getColorTone()));
        // A 30dp radius is at least half of either swatch side (20 or 25dp), so the square swatch
        // is drawn as a circle.
        gd.setCornerRadius(DensityUtils.floatDipToPx(context, 30.0F));
        colorView.setBackground(gd);


        // 选中的颜色显示得更大
        ViewGroup.LayoutParams layoutParams = colorView.getLayoutParams();
        // Status 1 gets 25dp per side and any other value gets 20dp. Both sides are set on every
        // bind because a recycled holder keeps the previous item's params.
        layoutParams.width = DensityUtils.floatDipToPx(context, colorBean.getChekedStatus() == 1 ? 25.0F : 20.0F);
        layoutParams.height = DensityUtils.floatDipToPx(context, colorBean.getChekedStatus() == 1 ? 25.0F : 20.0F);
        colorView.setLayoutParams(layoutParams);


    }
}
