// Stand-in for the Taobao recorder's MediaFileUtils (SDK not served): whether external storage can be written.
package com.taobao.av.util;

import android.os.Environment;

public class MediaFileUtils {

    public static boolean checkSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
