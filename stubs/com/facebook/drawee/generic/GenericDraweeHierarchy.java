// Stand-in for Fresco drawee's GenericDraweeHierarchy (Fresco not in this build): how a SimpleDraweeView scales its image.
package com.facebook.drawee.generic;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {

    private final ImageView mView;

    public GenericDraweeHierarchy(ImageView view) {
        mView = view;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        switch (scaleType) {
            case FIT_XY:
                mView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case FIT_CENTER:
                mView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case CENTER_CROP:
                mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }
    }
}
