// Stand-in for the WeChat SDK's WXAPIFactory (not served): WeChat is not installed here, so nothing is paid unless a test says otherwise.
// When a test has set WeChat installed, sendReq hands the pay request to a stand-in WeChat that pays nothing: it answers
// through the app's <package>.wxapi.WXPayEntryActivity with errCode -2 (cancelled), or with the result a test has set.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** 微信交回结果时 Intent 里的 errCode */
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    /** 仅供测试：当作微信已安装（默认否） */
    private static volatile boolean sWXAppInstalled;
    private static volatile PayReq sLastReq;
    /** 仅供测试：微信交回的支付结果（默认 -2 取消） */
    private static volatile int sPayResult = -2;

    public static void setWXAppInstalled(boolean installed) {
        sWXAppInstalled = installed;
    }

    /** 仅供测试：最近一次交给微信的支付请求 */
    public static PayReq getLastReq() {
        return sLastReq;
    }

    /** 仅供测试：设定微信交回的支付结果（0 成功，-1 出错，-2 取消） */
    public static void setPayResult(int errCode) {
        sPayResult = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return sWXAppInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                return sWXAppInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return sWXAppInstalled;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (!sWXAppInstalled) {
                    return false;
                }
                sLastReq = req;
                final int errCode = sPayResult;
                // 微信在用户操作后，从外部启动本应用的回调界面交回结果
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(EXTRA_ERR_CODE, errCode);
                        app.startActivity(intent);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
