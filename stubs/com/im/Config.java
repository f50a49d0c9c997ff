// Stand-in for the OpenIM video recorder's Config (SDK not served): dialog style and debug switch.
package com.im;

public class Config {

    /** 0：退出确认用 WxAlertDialog；其它：用 NewDialog */
    public static int CURRENT_TYPE = 0;

    public static boolean isDebug() {
        return false;
    }
}
