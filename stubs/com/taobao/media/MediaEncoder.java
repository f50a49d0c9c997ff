// Stand-in for the Taobao recorder's MediaEncoder (SDK not served): whether the encoder library failed to load.
package com.taobao.media;

public class MediaEncoder {

    private static boolean sLoadMediaEncodeFailed = false;

    public static boolean isLoadMediaEncodeFailed() {
        return sLoadMediaEncodeFailed;
    }

    public static void setLoadMediaEncodeFailed(boolean failed) {
        sLoadMediaEncodeFailed = failed;
    }
}
