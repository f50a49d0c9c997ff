// Stand-in for Alipay's PayTask (served AAR not used: it would talk to Alipay): answers "not paid" (6001, cancelled) unless a test sets the result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String RESULT_UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    /** 仅供测试：下一次及以后 pay() 的返回串，null 恢复为未支付 */
    private static volatile String sResult;

    public static void setResult(String result) {
        sResult = result;
    }

    public PayTask(Activity activity) {
    }

    public synchronized String pay(String orderInfo, boolean showPayLoading) {
        String result = sResult;
        return result == null ? RESULT_UNPAID : result;
    }
}
