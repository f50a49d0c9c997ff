// Stand-in for the Taobao recorder's SystemUtil (SDK not served): camera facings and device checks; no device is excluded.
package com.taobao.av.util;

import android.content.Context;
import android.hardware.Camera;

public class SystemUtil {

    public static int getCameraFacingBack() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public static int getCameraFacingFront() {
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static boolean isSpecialMobileType() {
        return false;
    }

    public static boolean isLowPhone(Context context) {
        return false;
    }

    public static boolean isMobileInFocusModeBlackList() {
        return false;
    }
}
