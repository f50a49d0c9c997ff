// Stand-in for the Taobao recorder's DensityUtil (SDK not served): dp to px.
package com.taobao.av.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
