package com.lorverel.photo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this page with its pay response. The error code goes out as the
 * "pay_broadcastreceiver" broadcast under "pay_order_status" (0 is paid by WeChat's account), which
 * PayActivity, OrderDetailActivity and OrderListActivity turn into an order check.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id was registered by PayManager before the request went out.
        api = WXAPIFactory.createWXAPI(this, null);
        // An intent that is not WeChat's answer leaves nothing to do here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("pay_broadcastreceiver");
            intent.putExtra("pay_order_status", resp.errCode);
            // Kept inside the app, so receivers registered as not exported get it too.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        finish();
    }
}
