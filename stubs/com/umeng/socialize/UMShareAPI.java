// Stand-in for Umeng socialize's UMShareAPI (not served): no platform app is here, so sign-in answers cancel unless a test has handed in the platform's profile.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;
    /** 平台返回的用户资料；只有测试自己调用 setPlatformProfile 才会有 */
    private static final Map<SHARE_MEDIA, Map<String, String>> sProfiles = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** 仅供测试：设定某平台登录后返回的资料（uid、accessToken、name、iconurl…），null 为清除 */
    public static synchronized void setPlatformProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            sProfiles.remove(platform);
        } else {
            sProfiles.put(platform, new HashMap<>(profile));
        }
    }

    private static synchronized Map<String, String> profileOf(SHARE_MEDIA platform) {
        Map<String, String> profile = sProfiles.get(platform);
        return profile == null ? null : new HashMap<>(profile);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> profile = platform == null ? null : profileOf(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (profile != null) {
                    listener.onComplete(platform, action, profile);
                } else {
                    listener.onCancel(platform, action);
                }
            }
        });
    }

    /**
     * Gives true only once a test has set a profile for the platform, unlike the library, which
     * checks whether the platform's app is installed on the device.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return profileOf(platform) != null;
    }

    public boolean isSupport(Activity activity, SHARE_MEDIA platform) {
        return profileOf(platform) != null;
    }

    /**
     * Empty in this stub, so the result is dropped; in the library this call hands the activity
     * result on so the sign-in or share can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
