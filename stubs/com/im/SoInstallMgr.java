// Stand-in for the OpenIM video recorder's SoInstallMgr (SDK not served): the stand-in encoder needs no native library, so loading always succeeds.
package com.im;

import android.content.Context;

public class SoInstallMgr {

    public static boolean loadFileSo(String libName, String path, Context context) {
        return true;
    }
}
