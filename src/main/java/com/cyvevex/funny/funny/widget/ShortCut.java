/*
 * Asks the launcher, through a broadcast, to add a home-screen shortcut with the given label and
 * icon that opens this app's launch activity. Whether a shortcut appears depends on the receiving
 * launcher.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * 在桌面创建应用快捷方式（launcher的INSTALL_SHORTCUT广播）。
 */
public class ShortCut {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * @param icon    快捷方式图标资源id
     * @param appName 快捷方式名称的字符串资源id
     */
    public void createShortCut(Context context, int icon, int appName) {
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(appName));
        // 不允许重复创建
        shortcut.putExtra("duplicate", false);
        // 点击快捷方式启动本应用的入口Activity
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // The icon is passed as a resource reference from this package, and the launcher loads it
        // itself.
        Parcelable iconRes = Intent.ShortcutIconResource.fromContext(context, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        context.sendBroadcast(shortcut);
    }
}
