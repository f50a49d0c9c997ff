// Stand-in for Fresco drawee's ScalingUtils (Fresco not in this build): the scale types the app gives a SimpleDraweeView.
package com.facebook.drawee.drawable;

public class ScalingUtils {

    public enum ScaleType {
        FIT_XY, FIT_CENTER, CENTER_CROP
    }
}
