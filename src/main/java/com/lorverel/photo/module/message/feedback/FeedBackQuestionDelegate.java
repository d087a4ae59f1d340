/*
 * Binds a row that lists common questions as tappable lines. It first applies the same ten-minute
 * rule as the message rows to decide whether the time label shows. It then rebuilds the question
 * lines inside the content LinearLayout from the bean's list. A tap on a line passes that
 * question's zero-based index to the listener given to the constructor.
 */
package com.lorverel.photo.module.message.feedback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverel.photo.R;
import com.lorverel.photo.bean.message.FeedBackBean;
import com.lorverel.photo.module.message.FeedBackActivity;
import com.lorverel.photo.utils.DateUtils;
import com.lorverel.photo.view.view.ItemTemplate;
import com.lorverel.photo.view.view.ViewHolder;

import java.util.List;

public class FeedBackQuestionDelegate  extends ItemTemplate {
    /**
     * Receives the zero-based index of a tapped question; it is set only through the constructor.
     */
    FeedBackActivity.OnItemClickListener listener;
    public FeedBackQuestionDelegate(FeedBackActivity.OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void bindView(ViewHolder holder, int position, List list) {
        // The tv_content id here is a LinearLayout. Its first two children come from the layout,
        // and bindView builds every child after those on each bind.
        LinearLayout linearLayout = holder.getView(R.id.tv_content);
        TextView textView=holder.getView(R.id.tv_time);

        FeedBackBean feedBackBean = (FeedBackBean) list.get(position);

        if (feedBackBean == null) {
            return;
        }
        if (position == 0) {
            textView.setVisibility(View.VISIBLE);

        }
        else {
            // The item above is compared by creation time: a gap over 600000 ms shows the label,
            // and the first row always shows it.
            FeedBackBean oldBean = (FeedBackBean) list.get(position - 1);

            // show the time label when more than ten minutes passed since the previous message
            if (feedBackBean.getCreateTimeMs() - oldBean.getCreateTimeMs() > 600000L) {
                textView.setVisibility(View.VISIBLE);
            }
            else
                textView.setVisibility(View.GONE);
        }
        long msgTime = feedBackBean.getCreateTimeMs();
        // A zero timestamp leaves the label empty.
        String timeStr = msgTime == 0 ? "" : DateUtils.formatChatTime(msgTime);
        textView.setText(timeStr);



            linearLayout.setVisibility(View.VISIBLE);
            List<FeedBackBean.ListBean> questionlist=feedBackBean.getList();

        if (questionlist==null)
            return;
            // The first two children are fixed; question views a recycled row added for an earlier
            // bind are removed before this bean's questions are added.
            if (linearLayout.getChildCount()>2)
                linearLayout.removeViews(2, linearLayout.getChildCount()-2);
            for (int i=0;i<questionlist.size();i++)
            {
                // Each question becomes a new TextView of 14 sp (the unit setTextSize(float) uses)
                // in the blue color, appended after the fixed children.
                TextView text=new TextView(linearLayout.getContext());

                text.setTextSize(14);
                text.setTextColor(androidx.core.content.ContextCompat.getColor(linearLayout.getContext(),R.color.blue));
                // Labels count from 1 while the tag keeps the zero-based index. For example, the
                // third question reads "3 : ..." and reports 2 when tapped.
                text.setText((i+1)+" : "+questionlist.get(i).getQuestion());
                text.setTag(i);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the boxed Integer set above, and it is unboxed here.
                        int questionIndex=(int)v.getTag();
                        listener.onItemClick(questionIndex);
                    }
                });
                linearLayout.addView(text);
            }

        }



    @Override
    public int getLayoutId() {
        return R.layout.feedback_left_layout_common_question;
    }
}
