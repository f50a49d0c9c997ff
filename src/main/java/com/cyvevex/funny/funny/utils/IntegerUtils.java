package com.cyvevex.funny.funny.utils;

import android.content.Context;

/**
 * 尺寸换算工具类
 */
public class IntegerUtils {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp 转 px
     */
    public static int dp2px(float dpValue, Context context) {
        return dip2px(context, dpValue);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
