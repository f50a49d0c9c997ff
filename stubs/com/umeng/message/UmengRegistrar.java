// Stand-in for Umeng push's UmengRegistrar (not served): the device is never registered.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    /** 推送注册 id；未注册时为空串 */
    public static String getRegistrationId(Context context) {
        return "";
    }
}
