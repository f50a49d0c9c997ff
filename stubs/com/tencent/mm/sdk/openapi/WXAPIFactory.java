// Stand-in for the WeChat SDK's WXAPIFactory (not served): WeChat is not installed here, so nothing is paid unless a test says otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** 仅供测试：当作微信已安装（默认否） */
    private static volatile boolean sWXAppInstalled;
    private static volatile PayReq sLastReq;

    public static void setWXAppInstalled(boolean installed) {
        sWXAppInstalled = installed;
    }

    /** 仅供测试：最近一次交给微信的支付请求 */
    public static PayReq getLastReq() {
        return sLastReq;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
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
                return true;
            }
        };
    }
}
