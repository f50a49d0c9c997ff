/*
 * A single static entry point picks a branch on SDK_INT. Only the KitKat branch needs
 * getStatusBarHeight, which reads the platform status_bar_height dimension.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏颜色：5.0及以上直接设置状态栏颜色；4.4在内容区顶部加一条状态栏高度的色块；更低版本不处理。
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity));
            statusBarView.setBackgroundColor(statusColor);
            // The view is added at full width and status bar height, and each call appends another
            // such view.
            contentView.addView(statusBarView, lp);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // Looks up the platform dimension by name; if it is missing the id is 0 and the height
        // stays 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
