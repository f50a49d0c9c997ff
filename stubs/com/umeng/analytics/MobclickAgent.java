// Stand-in for Umeng analytics' MobclickAgent (not served): records no page sessions.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
