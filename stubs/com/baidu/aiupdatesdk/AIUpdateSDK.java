// Stand-in for Baidu AI update SDK's AIUpdateSDK (not served): there is no update service, so every check reports no update.
package com.baidu.aiupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AIUpdateSDK {

    public static void updateCheck(Context context, final CheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null);
            }
        });
    }

    public static void updateDownload(Context context) {
    }
}
