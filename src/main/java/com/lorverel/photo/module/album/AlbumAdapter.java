/*
 * Binds one album page: it loads the photo's image and shows its spec name as the title. The
 * delete area carries the position as tag, so the confirm handler in AlbumActivity knows which
 * photo to remove. The click listener is attached only when one was given.
 */
package com.lorverel.photo.module.album;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photo.R;
import com.lorverel.photo.bean.album.ALbumBean;
import com.lorverel.photo.utils.ImageLoader;
import com.lorverel.photo.view.view.ItemTemplate;
import com.lorverel.photo.view.view.ViewHolder;

import java.util.List;

public class AlbumAdapter extends ItemTemplate {
    private View.OnClickListener listener;

    public AlbumAdapter(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List list) {
        SimpleDraweeView photo = holder.getView(R.id.album_viewpager_item_photo);
        ALbumBean bean = (ALbumBean) list.get(position);
        ImageLoader.getInstance().displayImage(photo,bean.getImage());

        TextView title = holder.getView(R.id.photo_title);
        title.setText(bean.getSpecName());

        LinearLayout deleteLayout = holder.getView(R.id.album_delete_layout);
        // The tag is set on every bind, so after notifyDataSetChanged a reused view carries its
        // new position.
        deleteLayout.setTag(position);
        if (listener != null)
        deleteLayout.setOnClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_viewpager_item;
    }
}
