// Stand-in for Umeng socialize's ShareAction (not served): hands the text and link to Android's own share sheet (ACTION_SEND).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMImage mImage;
    private String mText;
    private String mTitle;
    private String mTargetUrl;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Unlike Umeng's own ShareAction, which shares to the platform set with setPlatform and calls
     * onResult only once that platform confirms, this stub ignores the platform, sends only text
     * (an image becomes its URL) through Android's chooser, and calls onResult as soon as the
     * chooser opens, whether or not anything is shared.
     */
    public void share() {
        String title = mTitle;
        String text = mText;
        String url = mTargetUrl;
        if (mWeb != null) {
            if (TextUtils.isEmpty(title)) {
                title = mWeb.getTitle();
            }
            if (TextUtils.isEmpty(text)) {
                text = mWeb.getDescription();
            }
            if (TextUtils.isEmpty(url)) {
                url = mWeb.getUrl();
            }
        }
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!TextUtils.isEmpty(url)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(url);
        }
        if (body.length() == 0 && mImage != null && !TextUtils.isEmpty(mImage.getImageUrl())) {
            body.append(mImage.getImageUrl());
        }

        final Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());

        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                }
                try {
                    mActivity.startActivity(Intent.createChooser(send, null));
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onError(platform, e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onResult(platform);
                }
            }
        });
    }
}
