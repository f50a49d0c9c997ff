// Stand-in for the OpenIM recorder's IMCommitManager (SDK not served): usage tracking, which records nothing.
package com.im.av.logic.manage;

import android.app.Activity;

public class IMCommitManager {

    public static void addErrorTrack(String tag, String where, Exception e) {
    }

    public static void commitClick(String pageName, String event) {
    }

    public static String getActivityPageName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    public static void pageAppear(Activity activity) {
    }

    public static void pageDisappear(Activity activity) {
    }
}
