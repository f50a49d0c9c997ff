/*
 * Receives the WeChat payment result: onCreate hands the launching intent to the SDK with this
 * class as handler, and onResp passes the result on to the screen that SPUtils records as the
 * payment's origin.
 */
package com.cyvevex.funny.funny.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvevex.funny.funny.activity.InterMoneyActivity;
import com.cyvevex.funny.funny.utils.SPUtils;

/**
 * Describe:微信支付回调，微信支付完成后启动（errCode 0 成功，-1 出错，-2 取消）。
 * 按发起支付的界面交回结果（SPUtils.WXPAYBACK）：3 充值界面，重开 InterMoneyActivity 带 errCode；
 * 2 笑币界面，写入 SPUtils.WXPAYERROR，SmilePointActivity 在 onResume 读取。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
        // Finishes right away; the activity sets no layout and exists only to take the result.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Values other than 2 and 3 drop the result.
        switch (SPUtils.getWXPAYBACK(this)) {
            case 3:
                // InterMoneyActivity 在 onResume 读 getIntent()，不处理 onNewIntent：
                // CLEAR_TOP（不带 SINGLE_TOP）关掉原界面，以这个 Intent 重新创建它
                Intent intent = new Intent(this, InterMoneyActivity.class);
                // The error code travels as a string extra.
                intent.putExtra("errCode", String.valueOf(resp.errCode));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 2:
                // Nothing is started here; the code stays stored until that screen reads it.
                SPUtils.setWXPAYERROR(resp.errCode, this);
                break;
            default:
                break;
        }
    }
}
