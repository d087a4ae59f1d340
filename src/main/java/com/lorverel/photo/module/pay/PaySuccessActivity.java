/*
 * Shows a paid order's amount, number and pay time, saves its photos through ChannelConfig, and
 * offers two ways on: viewing the order in OrderDetailActivity or ordering again. The order
 * travels in the "order" extra, which start puts in and onCreate reads back. The "one more" button
 * sends the closeactivity_action and ONE_MORE_ACTION broadcasts before finishing this page.
 */
package com.lorverel.photo.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.message.unread.UnreadMessages;
import app.orderpay.OrderPayCache;

import com.lorverel.photo.R;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.module.orderdetail.OrderDetailActivity;
import com.lorverel.photo.utils.ChannelConfig;
import com.lorverel.photo.utils.HmsHelper;
import com.lorverel.photo.utils.ToastUtils;

public class PaySuccessActivity extends Activity implements View.OnClickListener {
    private Order order;
    private TextView amountView;
    private TextView orderNumView;
    private TextView payTimeView;
    private LinearLayout viewOrderLayout;
    private TextView oneMoreView;
    private TextView saveSuccessView;

    private void showSuccessInfo() {
        // Type 1 reveals the save-success text; other types leave its visibility as the layout
        // sets it.
        if (order.getType() == 1) {
            this.saveSuccessView.setVisibility(View.VISIBLE);
        }

        ChannelConfig.saveOrderPhotos(this, order);

        // The toast follows the save call without checking any outcome here.
        ToastUtils.showShortToastStyled("电子照下载成功，请前往系统相册查看", false);
        this.amountView.setText(order.getAmount() + "元");
        this.orderNumView.setText(order.getOrderNumber());
        this.payTimeView.setText(order.getPayTime());
    }

    private void initViews() {
        this.amountView = (TextView) this.findViewById(R.id.submit_pay_success_amout);
        this.orderNumView = (TextView) this.findViewById(R.id.submit_pay_success_order_num);
        this.payTimeView = (TextView) this.findViewById(R.id.submit_pay_success_order_paytime);
        this.viewOrderLayout = (LinearLayout) this.findViewById(R.id.submit_pay_success_vieworder);
        this.oneMoreView = (TextView) this.findViewById(R.id.tv_one_more);
        // The Huawei channel gets a fixed label; other channels use the string resource.
        oneMoreView.setText(HmsHelper.isHuaweiChannel? "再来一单7折优惠": getString(R.string.one_more_rate_nomal_string));
        this.saveSuccessView = (TextView) this.findViewById(R.id.save_success);
        this.viewOrderLayout.setOnClickListener(this);
        this.oneMoreView.setOnClickListener(this);
    }

    public static void start(Context context, Order order) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_one_more:
                Intent msg = new Intent();
                msg.setAction("closeactivity_action");
                // Both broadcasts are sent before finish; the close action is the same one
                // PayActivity sends after a paid order.
                this.sendBroadcast(msg);
                Intent intent = new Intent();
                intent.setAction("ONE_MORE_ACTION");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.submit_pay_success_vieworder:
                intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                this.startActivity(intent);
                // Finishing after starting the detail page means back from the details does not
                // return here.
                this.finish();
                break;
            default:
                break;
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_success);
        // Views are bound before the order is read, so a missing extra leaves the layout's own
        // texts in place and the buttons still wired.
        this.initViews();
        this.order = (Order) this.getIntent().getSerializableExtra("order");
        if (order == null) {
            return;
        }
        // The order number is marked paid in OrderPayCache before the page is filled and the
        // photos are saved.
        OrderPayCache.getInstance().markPaid(order.getOrderNumber());
        this.showSuccessInfo();
        UnreadMessages.sendPageVisit("paySuccessPage");
    }

}
