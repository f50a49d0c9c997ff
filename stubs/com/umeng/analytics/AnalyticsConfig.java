// Stand-in for Umeng analytics' AnalyticsConfig (not served): no channel is configured.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    /** 渠道名；没有渠道时为空串（它会拼进 URL，不能为 null） */
    public static String getChannel(Context context) {
        return "";
    }
}
