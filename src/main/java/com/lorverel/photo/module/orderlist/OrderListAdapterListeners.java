package com.lorverel.photo.module.orderlist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photo.R;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.utils.ImageLoader;
import com.lorverel.photo.view.view.ItemTemplate;
import com.lorverel.photo.view.view.ViewHolder;

import java.util.List;

/**
 * One order row: photo, spec, status and amount. The row button carries the row position as its
 * tag and reports to the given listener; it pays a pending order (10) and confirms receipt of a
 * shipped one (22), and is hidden for every other status. "再来一单" (more_layout) reports to the
 * same listener and shows for the statuses whose detail page shows its own one more (20 to 30).
 */
public class OrderListAdapterListeners extends ItemTemplate<Order> {

    private View.OnClickListener listener;

    /**
     * context is the list page; the row needs nothing of it beyond the listener.
     */
    public OrderListAdapterListeners(Context context, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.orderlist_item;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List<Order> orders) {
        Order order = orders.get(position);
        SimpleDraweeView photoView = holder.getView(R.id.orderlist_item_photo);
        TextView specView = holder.getView(R.id.orderlist_item_spec);
        TextView statusView = holder.getView(R.id.orderlist_item_status);
        TextView amountView = holder.getView(R.id.orderlist_item_amount);
        TextView button = holder.getView(R.id.template_orderlist_button);

        // The first colour stands for the order, as on the detail page.
        String url = order.getPreviewPhotoBeanList() == null || order.getPreviewPhotoBeanList().isEmpty()
                ? "" : order.getPreviewPhotoBeanList().get(0).getPhotoUrl();
        ImageLoader.getInstance().loadImage(photoView, url);
        specView.setText(order.getSpec() == null ? "" : order.getSpec().getName());
        statusView.setText(statusText(order.getStatus()));
        amountView.setText("¥" + order.getAmount());

        button.setTag(position);
        button.setOnClickListener(listener);
        if (order.getStatus() == 10) {
            button.setVisibility(View.VISIBLE);
            button.setText("立即支付");
        } else if (order.getStatus() == 22) {
            button.setVisibility(View.VISIBLE);
            button.setText("确认收货");
        } else {
            button.setVisibility(View.GONE);
        }
        View moreView = holder.getView(R.id.more_layout);
        moreView.setOnClickListener(listener);
        int status = order.getStatus();
        moreView.setVisibility(status == 20 || status == 21 || status == 22 || status == 24 || status == 30
                ? View.VISIBLE : View.GONE);
    }

    /**
     * 订单状态：0已关闭 10待支付 20支付成功 21待发货 22已发货 24已完成 30已退款
     */
    private static String statusText(int status) {
        switch (status) {
            case 0:
                return "已关闭";
            case 10:
                return "待支付";
            case 20:
                return "支付成功";
            case 21:
                return "待发货";
            case 22:
                return "已发货";
            case 24:
                return "已完成";
            case 30:
                return "已退款";
            default:
                return "";
        }
    }
}
