// Stand-in for the app's build of fresco-helper's ImageLoader (not served): loads an image into a view and a blurred copy behind it, with Glide.
package com.facebook.fresco.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cyvevex.funny.funny.utils.FastBlurUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader {

    public static void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    /**
     * 图片放进 view；模糊后的副本作为 cover 的背景。
     * 调用方先把 url 设为 view 的 tag，副本到达时 tag 已换（行被复用）就不再设置。
     */
    public static void loadImageBlur(final SimpleDraweeView view, final View cover, final String url) {
        view.setImageURI(url);
        final Context context = view.getContext().getApplicationContext();
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (url.equals(view.getTag())) {
                            cover.setBackground(new BitmapDrawable(context.getResources(), FastBlurUtil.toBlur(resource)));
                        }
                    }
                });
    }

    /** 图片放进 icon；模糊后的副本作为 bg 的背景，并放进标题栏 bar */
    public static void loadImageBlur(ImageView icon, final View bg, final ImageView bar, String url) {
        final Context context = icon.getContext().getApplicationContext();
        Glide.with(context)
                .load(url)
                .asBitmap()
                .dontAnimate()
                .into(new BitmapImageViewTarget(icon) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        Bitmap blur = FastBlurUtil.toBlur(resource);
                        bg.setBackground(new BitmapDrawable(context.getResources(), blur));
                        bar.setImageBitmap(blur);
                    }
                });
    }
}
