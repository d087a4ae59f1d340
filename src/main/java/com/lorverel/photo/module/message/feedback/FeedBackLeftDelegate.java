/*
 * Binds one incoming feedback message row. It shows or hides the row's time label by comparing
 * this message's time with the item just above it, then shows either a text bubble or an image
 * container. A text message at position 0 shows the fixed WELCOME_TEXT instead of its own content.
 * getLayoutId names the row layout whose views bindView looks up.
 */
package com.lorverel.photo.module.message.feedback;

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

public class FeedBackLeftDelegate extends ItemTemplate {
    public static final String WELCOME_TEXT = "您好，很高兴为您服务。\n"+
            "(正常工作时间:周一~周五\n09:30~12:00，14:00~18:00)";


    @Override
    public void bindView(ViewHolder holder, int position, List list) {

        // All four views are looked up before the null check, so the early return below leaves
        // them showing whatever they held before.
        TextView timeView=holder.getView(R.id.tv_time);
        TextView textView = holder.getView(R.id.tv_content);
        FrameLayout mfl = holder.getView(R.id.mfl);
        SimpleDraweeView imageView = holder.getView(R.id.flash_image);

        FeedBackBean feedBackBean = (FeedBackBean) list.get(position);
        if (feedBackBean == null) {
            return;
        }
        if (position == 0) {
            timeView.setVisibility(View.VISIBLE);

        }
        else {
            // Worked gap: a previous item at 1,000,000 ms and this one at 1,700,000 ms differ by
            // 700,000, which is over 600,000, so the label shows; at 1,500,000 ms it would be
            // hidden.
            FeedBackBean oldBean = (FeedBackBean) list.get(position - 1);

            // show the time label when more than ten minutes passed since the previous message
            if (feedBackBean.getCreateTimeMs() - oldBean.getCreateTimeMs() > 600000L) {
                timeView.setVisibility(View.VISIBLE);
            }
            else
                timeView.setVisibility(View.GONE);
        }
        long msgTime = feedBackBean.getCreateTimeMs();
        // A zero timestamp gives an empty label instead of a formatted time.
        String timeStr = msgTime == 0 ? "" : DateUtils.formatChatTime(msgTime);
        timeView.setText(timeStr);

        if ("text".equals(feedBackBean.getMsgType())) {
            mfl.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            // Only a text message at position 0 swaps in the greeting; an image message at
            // position 0 still shows its image.
            if (position==0)
                textView.setText(WELCOME_TEXT);
            else
                textView.setText(feedBackBean.getContent());

        } else {
            mfl.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            // Every msgType other than "text" is drawn as an image, with the default avatar as
            // placeholder.
            ImageLoader.getInstance().loadImage(imageView, feedBackBean.getImages(), R.mipmap.default_avatar);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_left_layout;
    }
}
