// Stand-in for Umeng socialize's UMImage (not served): an image given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private String mImageUrl;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
