package com.cyvevex.funny.funny;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test is a new process with new folders, but Robolectric keeps FileProvider's static cache of roots between
 * tests: a test that hands out or opens a file of the app's file provider forgets the earlier test's roots first.
 */
public class FileProviderRoots {

    public static void forget() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
