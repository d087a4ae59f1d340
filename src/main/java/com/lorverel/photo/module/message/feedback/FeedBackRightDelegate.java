/*
 * Binds one outgoing feedback message row. It shows the time label by the same ten-minute gap rule
 * as the other rows, then shows either the text content or an image. For an image, a value
 * containing "http" is loaded from the network as a rounded image, and any other non-empty value
 * is loaded as a local image. The image view carries the click listener given to the constructor,
 * together with the row position as a tag.
 */
package com.lorverel.photo.module.message.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photo.R;
import com.lorverel.photo.bean.message.FeedBackBean;
import com.lorverel.photo.utils.DateUtils;
import com.lorverel.photo.utils.ImageLoader;
import com.lorverel.photo.view.view.ItemTemplate;
import com.lorverel.photo.view.view.ViewHolder;

import java.util.List;

public class FeedBackRightDelegate extends ItemTemplate {
    /**
     * This one handler is shared by every bound row's image; it can read the row index from the
     * listview_tp_first_index tag.
     */
    private View.OnClickListener clickListener;

    public FeedBackRightDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List list) {
        TextView textView = holder.getView(R.id.tv_content);
        FrameLayout mfl = holder.getView(R.id.mfl);
        TextView timeView=holder.getView(R.id.tv_time);
        SimpleDraweeView imageView = holder.getView(R.id.flash_image);
        FeedBackBean feedBackBean = (FeedBackBean) list.get(position);
        if (feedBackBean == null) {
            return;
        }
        if (position == 0) {
            timeView.setVisibility(View.VISIBLE);

        }
        else {
            // The previous item's creation time decides the label: a difference over 600000 ms
            // shows it, and the first row always shows it.
            FeedBackBean oldBean = (FeedBackBean) list.get(position - 1);

            // show the time label when more than ten minutes passed since the previous message
            if (feedBackBean.getCreateTimeMs() - oldBean.getCreateTimeMs() > 600000L) {
                timeView.setVisibility(View.VISIBLE);
            }
            else
                timeView.setVisibility(View.GONE);
        }
        long msgTime = feedBackBean.getCreateTimeMs();
        // A zero timestamp gives an empty label.
        String timeStr = msgTime == 0 ? "" : DateUtils.formatChatTime(msgTime);
        timeView.setText(timeStr);

        if ("text".equals(feedBackBean.getMsgType())) {
            mfl.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            // Outgoing text always shows the bean's own content, even at position 0.
            textView.setText(feedBackBean.getContent());

        } else {
            mfl.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            // A value containing "http" goes to the round loader with a radius of 10 and the
            // fk_iv_default placeholder. A non-empty value without it is treated as local. An
            // empty value loads nothing, so the view keeps its previous image.
            if (!TextUtils.isEmpty(feedBackBean.getImages()) && feedBackBean.getImages().contains("http")){
                ImageLoader.getInstance().loadRoundImage(imageView,feedBackBean.getImages(),R.mipmap.fk_iv_default,10);
            } else if (!TextUtils.isEmpty(feedBackBean.getImages())) {
                ImageLoader.getInstance().loadLocalImage(imageView, feedBackBean.getImages());
            }

        }
        // The listener and tag are set on every bind, including text rows whose image container is
        // hidden, so the tag always matches the position last bound.
        imageView.setOnClickListener(clickListener);
        imageView.setTag(R.id.listview_tp_first_index, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_right_layout;
    }
}
