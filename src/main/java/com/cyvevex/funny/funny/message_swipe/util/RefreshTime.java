/*
 * Stores a single piece of text under one key in a private SharedPreferences file, and reads it
 * back.
 */
package com.cyvevex.funny.funny.message_swipe.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存/读取上次下拉刷新的时间文字
 */
public class RefreshTime {
    private static final String PREF_NAME = "refresh_time";
    /**
     * The file name and the key are the same string; the two values just have to stay the same
     * between writes and reads.
     */
    private static final String KEY_TIME = "refresh_time";

    public static String getRefreshTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // If no time has been saved yet, the empty default given here is returned instead of null.
        return preferences.getString(KEY_TIME, "");
    }

    public static void setRefreshTime(Context context, String newTime) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory value right away and writes to disk in the background, so
        // a read immediately afterwards already sees the new text.
        preferences.edit().putString(KEY_TIME, newTime).apply();
    }
}
