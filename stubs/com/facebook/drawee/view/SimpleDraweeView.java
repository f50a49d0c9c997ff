// Stand-in for Fresco's SimpleDraweeView (Fresco not in this build): an ImageView that loads its image with Glide and keeps an aspect ratio.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * 图片用 Glide 加载到一个不占用 View tag 的 Target 上（调用方自己会 setTag），
 * 新的加载会取消上一次未完成的。默认按 CENTER_CROP 显示，与 Fresco 相同。
 */
public class SimpleDraweeView extends ImageView {

    private final GenericDraweeHierarchy mHierarchy;
    private float mAspectRatio;
    private Target<Bitmap> mTarget;

    public SimpleDraweeView(Context context) {
        this(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        mHierarchy = new GenericDraweeHierarchy(this);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return mHierarchy;
    }

    /** 宽/高；一边是 wrap_content 时由另一边算出 */
    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio != mAspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setImageURI(String uri) {
        cancelLoad();
        setImageDrawable(null);
        if (uri == null) {
            return;
        }
        mTarget = Glide.with(getContext().getApplicationContext())
                .load(uri)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap appears at once, with no fade-in, unlike Fresco's default
                        // hierarchy, which fades the image in.
                        setImageBitmap(resource);
                    }
                });
    }

    public void setActualImageResource(int resourceId) {
        cancelLoad();
        setImageResource(resourceId);
    }

    private void cancelLoad() {
        if (mTarget != null) {
            Glide.clear(mTarget);
            mTarget = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (mAspectRatio > 0 && lp != null) {
            // Only a side whose layout size is wrap_content is worked out from the ratio; Fresco's
            // aspect-ratio measuring also adjusts a side whose layout size is 0.
            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) ((width - getPaddingLeft() - getPaddingRight()) / mAspectRatio
                        + getPaddingTop() + getPaddingBottom());
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int width = (int) ((height - getPaddingTop() - getPaddingBottom()) * mAspectRatio
                        + getPaddingLeft() + getPaddingRight());
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
