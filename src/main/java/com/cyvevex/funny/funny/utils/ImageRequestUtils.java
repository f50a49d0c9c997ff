/*
 * Loads pictures and video thumbnails for list and detail views, and downloads full bitmaps and
 * GIF files. Image URLs usually get a "?w=" width query sized from the screen or the view, and
 * some get "/al" rewritten to "/acl". Many methods write the rewritten URL back into the Data,
 * CollectionItem or DynamicDetail model, so the next bind of the same item sees "?w=" or "/acl"
 * and skips the sizing decision. Plain ImageViews load through Glide, the video player's
 * thumbImageView loads through the Fresco helpers Phoenix and ImageLoader, and raw bitmaps come
 * through the shared Volley queue. SPUtils preferences store a video's size and the ad image's URL
 * and path.
 */
package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.helper.ImageLoader;
import com.facebook.fresco.helper.Phoenix;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.download_video.DownloadTask;
import com.cyvevex.funny.funny.model.CollectionItem;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.DynamicDetail;
import com.cyvevex.funny.funny.model.ImageInfoRequest;
import com.cyvevex.funny.funny.video.JCVideoPlayerStandard;
import com.cyvevex.funny.funny.widget.FunApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

/**
 * ImageRequestUtils
 * 图片下载工具类
 */

public class ImageRequestUtils {

    /**
     * Loads a 150-pixel-wide copy into ivIcon and also sets a blurred copy as ivbg's background.
     * Nothing is loaded or cleared when imagePath is null or empty.
     */
    public static void showBgDrawable(final Context context, final ImageView ivIcon, final View ivbg, final String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(context.getApplicationContext())
                    .load(imagePath + "?w=150")
                    .asBitmap()
                    .dontAnimate()
                    .into(new BitmapImageViewTarget(ivIcon) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The super call shows the sharp bitmap in ivIcon first; the blur then
                            // works on that same decoded bitmap instead of making a second
                            // request.
                            super.onResourceReady(resource, glideAnimation);
                            Bitmap bitmap = FastBlurUtil.toBlur(resource);
                            Drawable drawable = new BitmapDrawable(bitmap);
                            ivbg.setBackground(drawable);
                        }
                    });

        }
    }

    public static void showBarDrawable(final ImageView ivIcon, final View ivbg, final ImageView barLay, String imagePath) {
        // The whole blur and bar handling is done by the Fresco helper; this method only fixes the
        // request width at 150.
        ImageLoader.loadImageBlur(ivIcon, ivbg, barLay, imagePath + "?w=150");

    }


    /**
     * Picks the width from the view's measured or fallback size: above 400 pixels it asks for 70%,
     * otherwise 80%. For example, a 1080 view requests ?w=756 and a 300 view requests ?w=240.
     * mipmapRes is shown while loading.
     */
    public static void showImage(Context context, int mipmapRes, ImageView imageView, String imagePath) {
        ImageSize imageSize = getImageViewWidth(imageView);
        String  url = "";
        if (imageSize.width > 400) {
            url = imagePath + "?w=" + (int) (imageSize.width * 0.7);
        } else {
            url = imagePath + "?w=" + (int) (imageSize.width * 0.8);
        }
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(mipmapRes)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Sizes a GIF view from the model's stored dimensions and loads it, returning the URL that was
     * used. Data, CollectionItem and DynamicDetail each have an identical variant below.
     */
    public static String showDataGifImage(final Context context, final ImageView imageView, final Data mData, int screenWidth) {
        float height = mData.getImg_height();
        float width = mData.getImg_width();

        String url = mData.getImg_path();
        // A path that already carries "?w=" is used unchanged. Otherwise it gets 60% of the screen
        // width, for example 1080 gives ?w=648, and the new path is saved so a rebind does not
        // append a second query.
        if (!url.contains("?w=")) {
            url = mData.getImg_path() + "?w=" + (int) (screenWidth * 0.6);
            mData.setImg_path(url);
        }
        if (height > 0 && width > 0) {
            // screenWidth / width is float division because width is a float. For example, screen
            // 1080, image 540x800 gives a factor of 2.0 and a view height of 1600.
            setOneImgLayoutParams(imageView, screenWidth / width, height);
        } else {
            // Without both dimensions the view wraps its content, so its height is only known once
            // the image arrives.
            setDefaultOneImgLayoutParams(imageView);
        }
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.nopic)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);
        return url;
    }

    public static String showCollectionGifImage(final Context context, final ImageView imageView, final CollectionItem item, int screenWidth) {
        float height = item.getImg_height();
        float width = item.getImg_width();
        String url = item.getImg_path();
        // Same rule as the Data variant: add 60% of the screen width once and store it on the
        // item.
        if (!url.contains("?w=")) {
            url = item.getImg_path() + "?w=" + (int) (screenWidth * 0.6);
            item.setImg_path(url);
        }
        if (height > 0 && width > 0) {
            setOneImgLayoutParams(imageView, screenWidth / width, height);
        } else {
            setDefaultOneImgLayoutParams(imageView);
        }
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.nopic)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);
        return url;
    }

    public static String showDyGifImage(final Context context, final ImageView imageView, final DynamicDetail mDetail, int screenWidth) {
        float height = mDetail.getImg_height();
        float width = mDetail.getImg_width();
        String url = mDetail.getImg_path();
        // Same rule as the Data variant: add 60% of the screen width once and store it on the
        // DynamicDetail.
        if (!url.contains("?w=")) {
            url = mDetail.getImg_path() + "?w=" + (int) (screenWidth * 0.6);
            mDetail.setImg_path(url);
        }
        if (height > 0 && width > 0) {
            setOneImgLayoutParams(imageView, screenWidth / width, height);
        } else {
            setDefaultOneImgLayoutParams(imageView);
        }
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.nopic)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);
        return url;
    }


    /**
     * Chooses between a full-width view scaled to the image ratio and a square centre-cropped view
     * with the hint shown, based on the stored size and URL. It writes any rewritten URL back to
     * data.
     */
    public static void showDataOneImage(final Context context, final ImageView imageView, final View hint_layout, int screenWidth, Data data) {
        //防止图片重用，进入时设置GONE
        hint_layout.setVisibility(View.GONE);
        float height = data.getImg_height();
        float width = data.getImg_width();
        String url = data.getImg_path();
        // When either dimension is zero or negative, the URL is loaded unchanged into a cropped
        // view.
        if (height > 0 && width > 0) {
            // A URL already containing "/acl" keeps the hint and the crop without being
            // re-evaluated. A URL already carrying "?w=" is only resized.
            if (url.contains("/acl")) {
                hint_layout.setVisibility(View.VISIBLE);
                setOneImgLayoutParams(imageView);
            } else if (url.contains("?w=")) {
                setOneImgLayoutParams(imageView, screenWidth / width, height);
            } else {
                // Taller than 2.1 times the width counts as too long. For example, 500x1200
                // qualifies because 1200 > 1050; it is cropped, gets the hint, and has "/al"
                // replaced with "/acl" everywhere in the string.
                if (height > 2.1 * width) {
                    hint_layout.setVisibility(View.VISIBLE);
                    setOneImgLayoutParams(imageView);
                    url = url.replace("/al", "/acl");
                } else {
                    setOneImgLayoutParams(imageView, screenWidth / width, height);
                    // An image under two-thirds of the screen width asks for 90% of the screen,
                    // otherwise 60%. For example, with screen 1080, a 500-wide image gives ?w=972
                    // and an 800-wide image gives ?w=648.
                    if (width * 1.5 < screenWidth) {
                        url = url + "?w=" + (int) (screenWidth * 0.9);
                    } else {
                        url = url + "?w=" + (int) (screenWidth * 0.6);
                    }
                }
                // Saving the URL means the next bind takes one of the two early branches above. A
                // URL without "/al" stays unchanged by the replace, so it is evaluated again next
                // time.
                data.setImg_path(url);
            }
        } else {
            setOneImgLayoutParams(imageView);
        }
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Same flow as showDataOneImage for a CollectionItem, with a different test for what counts as
     * too long.
     */
    public static void showCollectionOneImage(final Context context, final ImageView imageView, final View hint_layout, int screenWidth, CollectionItem item) {
        //防止图片重用，进入时设置GONE
        hint_layout.setVisibility(View.GONE);
        float height = item.getImg_height();
        float width = item.getImg_width();
        String url = item.getImg_path();
        if (height > 0 && width > 0) {
            if (url.contains("/acl")) {
                hint_layout.setVisibility(View.VISIBLE);
                setOneImgLayoutParams(imageView);
            } else if (url.contains("?w=")) {
                setOneImgLayoutParams(imageView, screenWidth / width, height);
            } else {
                // The cut-off here is 2.5 times the image width, or twice the screen width. For
                // example, screen 1080 and image 1000x2200 qualifies because 2200 > 2160.
                if (height > 2.5 * width || height > 2 * screenWidth) {
                    hint_layout.setVisibility(View.VISIBLE);
                    setOneImgLayoutParams(imageView);
                    url = url.replace("/al", "/acl");
                } else {
                    setOneImgLayoutParams(imageView, screenWidth / width, height);
                    if (width * 1.5 < screenWidth) {
                        url = url + "?w=" + (int) (screenWidth * 0.9);
                    } else {
                        url = url + "?w=" + (int) (screenWidth * 0.6);
                    }
                }
                item.setImg_path(url);
            }
        } else {
            setOneImgLayoutParams(imageView);
        }
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Same structure as the Data variant, but a tall image is cropped without the hint and only a
     * very tall one gets the hint and the "/acl" rewrite.
     */
    public static void showDyOneImage(final Context context, final ImageView imageView, final View hint_layout, int screenWidth, DynamicDetail mDetail) {
        //防止图片重用，进入时设置GONE
        hint_layout.setVisibility(View.GONE);
        float height = mDetail.getImg_height();
        float width = mDetail.getImg_width();
        String url = mDetail.getImg_path();
        if (height > 0 && width > 0) {
            if (url.contains("/acl")) {                                  //返回的为超大图--加提示
                hint_layout.setVisibility(View.VISIBLE);
                setOneImgLayoutParams(imageView);
            } else if (url.contains("?w=")) {                            //已带宽度参数的图片
                setOneImgLayoutParams(imageView, screenWidth / width, height);
            } else {
                //较高的图片裁剪显示，超长图片加提示
                if (height > 1.3 * width || height > 1.2 * screenWidth) {
                    // For example, screen 1080 and image 600x1000 passes the first test (1000 >
                    // 780) but not this one, so it is cropped with no hint. Its URL gets no "?w="
                    // suffix and is stored as it was.
                    if (height > 2.5 * width || height > 2.5 * screenWidth) {
                        hint_layout.setVisibility(View.VISIBLE);
                        url = url.replace("/al", "/acl");
                    } else {
                        hint_layout.setVisibility(View.GONE);
                    }
                    setOneImgLayoutParams(imageView);
                } else {
                    setOneImgLayoutParams(imageView, screenWidth / width, height);
                    if (width * 1.5 < screenWidth) {
                        url = url + "?w=" + (int) (screenWidth * 0.9);
                    } else {
                        url = url + "?w=" + (int) (screenWidth * 0.6);
                    }
                }
                mDetail.setImg_path(url);
            }
        } else {
            setOneImgLayoutParams(imageView);
        }
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .dontAnimate()
                .into(imageView);

    }


    /**
     * bei is the factor that takes the image's own width to the screen width. The view fills the
     * parent's width and gets a height of height times bei, truncated to an int, and FIT_XY
     * stretches the image to exactly that box.
     */
    private static void setOneImgLayoutParams(ImageView imageView, float bei, float height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) (height * bei);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private static void setOneImgLayoutParams(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Copies the MATCH_PARENT value just assigned to width, so the height also becomes
        // MATCH_PARENT rather than a pixel count. CENTER_CROP then fills the view with the middle
        // of the image.
        params.height = params.width;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Leaves the scale type as it was, unlike the two overloads above.
     */
    private static void setDefaultOneImgLayoutParams(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(params);
    }

    /**
     * Asks the server for url + "?imageInfo" and uses the returned size to decide between a "/acl"
     * URL and a "?w=" URL at the given target width.
     */
    public static void showGuessOneImage(final Context context, final ImageView imageView, final int width, final String url) {
        RequestUtils requestUtils = new RequestUtils(context, "showOneImage", url + "?imageInfo", null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String json) {
                String imgUrl = url;
                ImageInfoRequest result = GsonUtils.getResult(json, ImageInfoRequest.class);
                if (result != null) {
                    String heightStr = result.getHeight();
                    String widthStr = result.getWidth();
                    // Integer.parseInt throws NumberFormatException if either field is not a whole
                    // number.
                    int height = Integer.parseInt(heightStr);
                    int src_width = Integer.parseInt(widthStr);
                    // The source height is compared with the target width, not with the source
                    // width. For example, target 720 and source 300x800: 300 < 360 and 800 > 720,
                    // so the URL is rewritten. A source 500x1200 with the same target stays on
                    // "?w=720" because 1200 is not above 1440.
                    if (src_width < width / 2) {
                        if (height > width) {
                            imgUrl = imgUrl.replace("/al", "/acl");
                        }
                    } else {
                        if (height > width * 2) {
                            imgUrl = imgUrl.replace("/al", "/acl");
                        }
                    }
                    // A rewritten URL gets no width query. Every other URL gets exactly the
                    // requested target width.
                    if (!imgUrl.contains("/acl")) {
                        imgUrl = imgUrl + "?w=" + width;
                    }
                    Glide.with(context.getApplicationContext())
                            .load(imgUrl)
                            .placeholder(R.drawable.nopic)
                            .error(R.mipmap.loading_default)
                            .dontAnimate()
                            .into(imageView);
                } else {
                    // When the JSON does not parse, this falls back to sizing from the view
                    // itself; fail below does the same for a network error.
                    showImage(context, imageView, imgUrl);
                }
            }

            @Override
            public void fail(VolleyError error) {
                showImage(context, imageView, url);
            }
        });
    }

    /**
     * 详情页视频缩略图展示
     * 竖屏视频过高时缩放并模糊显示
     * 审核中的视频显示审核图
     */

    public static void showDetailVideoThemb(Context context, JCVideoPlayerStandard videoView, ImageView bgImageView, int screenWidth, Data data) {
        // blur becomes true only for a portrait video whose scaled height would exceed the stored
        // maximum. For example, screen 1080 and a 720x1280 video scale by 1.5 to 1920; with a
        // maximum of 1500 the player becomes 1080x980 and the thumbnail is blurred.
        boolean blur = false;
        String url;
        int maxHeight = SPUtils.getVideoMaxHeight(context);
        int height = data.getImg_height();
        url = data.getVideo_img_path();
        if (height > 0 && data.getImg_width() > 0) {
            SPUtils.setDetailVideoHeight(data.getImg_height(), context);        //存入video的尺寸
            SPUtils.setDetailVideoWidth(data.getImg_width(), context);
            // A landscape video keeps the player at full width and wrapped height with no blur. A
            // square video is handled by the portrait branch.
            if (data.getImg_width() > data.getImg_height()) {
                setLayoutParams(videoView);
            } else {
                float bei = (float) screenWidth / data.getImg_width();             //如果video太高就缩放
                if (height * bei > maxHeight) {
                    bgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    blur = true;
                    setLayoutParams(videoView, screenWidth, screenWidth - 100);
                } else {
                    setLayoutParams(videoView);
                }
            }
        } else {
            // The review image appears only when the size is missing. It returns before any
            // thumbnail is loaded, and the player's layout is left as it was.
            if ("2".equals(data.getStatus())) {
                bgImageView.setImageResource(R.mipmap.reviewing);
                return;
            }
            bgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setLayoutParams(videoView);
        }

        // An existing "?w=" path is loaded as is. Otherwise the helper appends "?w=600" and saves
        // it on the model.
        if (url.contains("?w=")) {
            showImage(context, blur, url, videoView);
        } else {
            showImage(context, blur, videoView, data);
        }
    }

    /**
     * Chooses the thumbnail's scale type and aspect ratio from the item's status and width. The
     * status "2" case shows the review picture at a fixed 2.16 width-to-height ratio instead of
     * the real thumbnail.
     */
    public static void showDataSpaceVideoThemb(Context context, JCVideoPlayerStandard videoView, ImageView bgImageView, int screenWidth, Data data) {
        String url;
        url = data.getVideo_img_path();
        if ("2".equals(data.getStatus())) {       //审核信息
            videoView.thumbImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            videoView.thumbImageView.setAspectRatio(2.16f);
            Phoenix.with(videoView.thumbImageView).load(R.mipmap.reviewing);
        } else if (data.getImg_width() > 0) {                                   //有宽高比的视频
            videoView.thumbImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // img_ratio is a string parsed into a float, so it must hold a number or parseFloat
            // throws. The width/height dimensions are not used to compute the ratio here.
            videoView.thumbImageView.setAspectRatio(Float.parseFloat(data.getImg_ratio()));
            setLayoutParams(videoView);
            if (url.contains("?w=")) {
                showImage(false, url, videoView);
            } else {
                showImage(context, false, videoView, data);
            }
        } else {
            // With no width, the aspect ratio already on the view is kept and only the scale type
            // changes.
            videoView.thumbImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            if (url.contains("?w=")) {
                showImage(false, url, videoView);
            } else {
                showImage(context, false, videoView, data);
            }
        }
    }

    /**
     * 列表视频缩略图展示
     * 审核中的视频显示审核图
     */
    public static void showDataVideoThemb(Context context, JCVideoPlayerStandard videoView, ImageView bgImageView, int screenWidth, Data data) {
        String url;
        url = data.getVideo_img_path();
        if ("2".equals(data.getStatus())) {       //审核信息
            videoView.thumbImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            videoView.thumbImageView.setAspectRatio(2.16f);
            Phoenix.with(videoView.thumbImageView).load(R.mipmap.reviewing);
        } else {
            // Missing width falls back to the same 2.16 ratio as the review picture, with centre
            // crop so the frame is filled.
            if (data.getImg_width() > 0) {
                videoView.thumbImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                videoView.thumbImageView.setAspectRatio(Float.parseFloat(data.getImg_ratio()));
            } else {
                videoView.thumbImageView.setAspectRatio(2.16f);
                videoView.thumbImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
            if (url.contains("?w=")) {
                showImage(false, url, videoView);
            } else {
                showImage(context, false, videoView, data);
            }

        }

    }

    /**
     * 缩放后模糊显示的缩略图
     */

    public static void showDataVideoZoomThemb(Context context, JCVideoPlayerStandard videoView, ImageView bgImageView, int screenWidth, Data data) {
        String url;
        url = data.getVideo_img_path();
        // Always uses the fixed blurred box of screenWidth by screenWidth - 100, whatever the
        // video's size.
        setLayoutParams(videoView, screenWidth, screenWidth - 100);
        if (url.contains("?w=")) {
            showImage(true, url, videoView);
        } else {
            showImage(context, true, videoView, data);
        }

    }


    /**
     * Same height test as showDetailVideoThemb for a CollectionItem, but it stores no size in
     * SPUtils and has no review-status case. The background view is reset to FIT_XY first so a
     * reused view does not keep FIT_CENTER from an earlier item.
     */
    public static void showCollectionVideoThemb(Context context, JCVideoPlayerStandard videoView, ImageView bgImageView, int screenWidth, CollectionItem item) {
        String url;
        boolean blur = false;
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int maxHeight = SPUtils.getVideoMaxHeight(context);
        int height = item.getImg_height();
        url = item.getVideo_img_path();
        if (height > 0 && item.getImg_width() > 0) {
            if (item.getImg_width() > item.getImg_height()) {
                setLayoutParams(videoView);
            } else {
                float bei = (float) screenWidth / item.getImg_width();
                if (height * bei > maxHeight) {
                    bgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    blur = true;
                    setLayoutParams(videoView, screenWidth, screenWidth - 100);
                } else {
                    setLayoutParams(videoView);
                }
            }
        } else {
            bgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setLayoutParams(videoView);
        }
        if (url.contains("?w=")) {
            showImage(context, blur, url, videoView);
        } else {
            showImage(context, blur, videoView, item);
        }

    }

    public static void showCollectionDataVideoThemb(Context context, JCVideoPlayerStandard videoView, CollectionItem data) {
        String url;
        url = data.getVideo_img_path();
        if (data.getImg_width() > 0) {
            videoView.thumbImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // The ratio is computed directly as width divided by height, with a float cast so it
            // is not truncated; 1280x720 gives about 1.78.
            videoView.thumbImageView.setAspectRatio((float) data.getImg_width() / data.getImg_height());
        } else {
            videoView.thumbImageView.setAspectRatio(2.16f);
            videoView.thumbImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        if (url.contains("?w=")) {
            showImage(false, url, videoView);
        } else {
            showImage(context, false, videoView, data);
        }
    }

    /**
     * Collection counterpart of showDataVideoZoomThemb: a fixed box and always blurred.
     */
    public static void showCollectionDataVideoZoomThemb(Context context, JCVideoPlayerStandard videoView, int screenWidth, CollectionItem data) {
        String url;
        url = data.getVideo_img_path();
        setLayoutParams(videoView, screenWidth, screenWidth - 100);
        if (url.contains("?w=")) {
            showImage(true, url, videoView);
        } else {
            showImage(context, true, videoView, data);
        }
    }

    /**
     * height is truncated when cast to int. width is taken as a pixel count, not a MATCH_PARENT or
     * WRAP_CONTENT constant.
     */
    private static void setLayoutParams(JCVideoPlayerStandard videoView, int width, float height) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = width;
        params.height = (int) height;
        videoView.setLayoutParams(params);
    }

    private static void setLayoutParams(JCVideoPlayerStandard videoView) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoView.setLayoutParams(params);
    }

    /**
     * The blurred path draws into thumbImageView and the player's coverLay; the plain path only
     * sets the URL on the Fresco view.
     */
    private static void showImage(Context context, boolean blur, String imgUrl, final JCVideoPlayerStandard videoView) {
        if (blur) {
            videoView.thumbImageView.setTag(imgUrl);//加入Tag,防止图片被重用
            ImageLoader.loadImageBlur(videoView.thumbImageView, videoView.coverLay, imgUrl);
        } else {
            Phoenix.with(videoView.thumbImageView).load(imgUrl);
        }
    }

    /**
     * Same behaviour as the overload above without the Context, used by callers that have no
     * context at hand.
     */
    private static void showImage(boolean blur, String imgUrl, final JCVideoPlayerStandard videoView) {
        if (blur) {
            videoView.thumbImageView.setTag(imgUrl);//防止图片重复用
            ImageLoader.loadImageBlur(videoView.thumbImageView, videoView.coverLay, imgUrl);
        } else {
            Phoenix.with(videoView.thumbImageView).load(imgUrl);
        }
    }

    private static void showImage(Context context, boolean blur, final JCVideoPlayerStandard videoView, Data data) {
        // Appends "?w=600" and saves it on the model, so the callers' "?w=" check sends later
        // binds straight to the URL overloads. Calling this on a path that already has the query
        // would append a second one.
        data.setVideo_img_path(data.getVideo_img_path() + "?w=600");
        showImage(blur, data.getVideo_img_path(), videoView);
    }

    private static void showImage(Context context, boolean blur, final JCVideoPlayerStandard videoView, CollectionItem item) {
        item.setVideo_img_path(item.getVideo_img_path() + "?w=600");
        showImage(context, blur, item.getVideo_img_path(), videoView);
    }

    /**
     * Unlike the mipmap overload, this sets a floor of 300. Views wider than 500 ask for 70%, 301
     * to 500 ask for 80%, and anything smaller asks for 300. For example, 1080 gives ?w=756, 400
     * gives ?w=320, and 200 gives ?w=300. It returns the URL it requested.
     */
    public static String showImage(final Context context, final ImageView imageView, final String imagePath) {
        ImageSize imageSize = getImageViewWidth(imageView);
        String url = "";
        if (imageSize.width > 500) {
            url = imagePath + "?w=" + (int) (imageSize.width * 0.7);
        } else if (imageSize.width > 300) {
            url = imagePath + "?w=" + (int) (imageSize.width * 0.8);
        } else {
            url = imagePath + "?w=300";
        }
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.nopic)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);
        return url;
    }

    /**
     * Avatar loader at a fixed width of 250, using the same user picture for both placeholder and
     * error.
     */
    public static void showIconImage(Context context, ImageView imageView, String imagePath) {
        Glide.with(context.getApplicationContext())
                .load(imagePath + "?w=250")
                .placeholder(R.mipmap.meunbar_userpic_nl)
                .error(R.mipmap.meunbar_userpic_nl)
                .dontAnimate()
                .into(imageView);

    }


    /**
     * This and the next three loaders differ only in the fixed request width: 150, 200, 230 and
     * 400.
     */
    public static void showMdpiImage(final Context context, final ImageView imageView, String imagePath) {
        Glide.with(context.getApplicationContext())
                .load(imagePath + "?w=150")
                .placeholder(R.drawable.nopic)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);
    }

    public static void showMHdpiImage(final Context context, final ImageView imageView, String imagePath) {
        Glide.with(context.getApplicationContext())
                .load(imagePath + "?w=200")
                .placeholder(R.drawable.nopic)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);
    }

    public static void showHdpiImage(final Context context, final ImageView imageView, String imagePath) {
        Glide.with(context.getApplicationContext())
                .load(imagePath + "?w=230")
                .placeholder(R.drawable.nopic)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);
    }

    public static void showXHdpiImage(final Context context, final ImageView imageView, String imagePath) {
        Glide.with(context.getApplicationContext())
                .load(imagePath + "?w=400")
                .placeholder(R.drawable.nopic)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Requests the path exactly as given, with no width query, so the server's full-size image is
     * fetched.
     */
    public static void showFullImage(Context context, ImageView imageView, String imagePath) {
        Glide.with(context.getApplicationContext())
                .load(imagePath)
                .placeholder(R.drawable.nopic)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);

    }

    /**
     * Same fixed width of 250 as the avatar loader, but with the launcher icon as placeholder.
     */
    public static void showFindIconImage(final Context context, final ImageView imageView, String imagePath) {

        Glide.with(context.getApplicationContext())
                .load(imagePath + "?w=250")
                .placeholder(R.mipmap.lancher_ico)
                .error(R.mipmap.loading_default)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * context must be a BigPicActivity, or the cast in the callback throws. The bitmap is recycled
     * right after writing in both branches, so it must not be used after this callback. A failed
     * request calls fail.
     */
    public static void LoadImage(final Context context, final String url) {
        // A maximum width and height of 0 tell Volley not to scale down, so the whole image is
        // decoded at four bytes per pixel.
        ImageRequest imageRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // Writing happens in the response listener, which Volley calls on the main
                        // thread by default, so a large bitmap blocks the UI while it is saved.
                        String path = BitmapUtils.writeBitmap(response);
                        if (!TextUtils.isEmpty(path)) {
                            ((BigPicActivity) context).success(path);
                            response.recycle();
                        } else {
                            ((BigPicActivity) context).fail();
                            response.recycle();
                        }

                    }
                },
                0,
                0,
                Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((BigPicActivity) context).fail();
                    }
                });
        // The request goes on the application-wide queue, so it can outlive the activity it
        // reports back to.
        FunApplication.mRequestQueue.add(imageRequest);
    }

    /**
     * Downloads the ad image, saves it through BitmapUtils and records where it went in SPUtils.
     */
    public static void LoadAdImage(final Context context, final String url) {
        ImageRequest imageRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        String path = BitmapUtils.writeBitmap(response);
                        if (!TextUtils.isEmpty(path)) {
                            // The URL is saved only together with a successful path.
                            SPUtils.setAbUrl(url, context);
                            SPUtils.setAbPath(path, context);
                        } else {
                            // A failed write clears only the stored path; the URL from a previous
                            // success stays.
                            SPUtils.setAbPath("", context);
                        }
                    }
                },
                0,
                0,
                Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {

                    // A network error changes nothing in the stored ad values.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        FunApplication.mRequestQueue.add(imageRequest);
    }

    /**
     * Starts a two-thread download into the camera folder on external storage and returns the
     * target path straight away, before any bytes arrive. mHandler is passed to DownloadTask,
     * which reports from then on.
     */
    public static String loadGif2(String url, Handler mHandler) {
        String absolutePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
        File file = new File(absolutePath);
        // mkdir creates only the last folder, so it fails if DCIM itself does not exist.
        if (!file.exists()) {
            file.mkdir();
        }
        int threadNum = 2;
        DateFormat df = new DateFormat();
        // The name has one-second resolution on a 24-hour clock (kk). Two downloads in the same
        // second get the same path.
        CharSequence time = df.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA));
        String fileName = time + ".gif";
        String path = absolutePath + "/GIF_" + fileName;
        Log.e("loadGif2", "download file  path:" + path);
        DownloadTask downloadTask = new DownloadTask(url, threadNum, path, mHandler);
        downloadTask.start();
        return path;
    }

    /**
     * Finds a usable width and height through a chain of fallbacks: measured size, layout
     * parameter, the maxWidth/maxHeight fields read by reflection, and finally the screen size.
     * For example, a MATCH_PARENT view that has not been laid out gets 0, then -1, then 0 from the
     * default max value, and ends at the screen width.
     */
    private static ImageSize getImageViewWidth(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        final DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // WRAP_CONTENT skips the measured width so the fallbacks decide. The callers in this class
        // read only the width.
        int width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth(); // Get actual image width
        if (width <= 0)
            width = params.width; // Get layout width parameter
        if (width <= 0)
            width = getImageViewFieldValue(imageView, "mMaxWidth"); // Check maxWidth parameter
        if (width <= 0)
            width = displayMetrics.widthPixels;

        int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight(); // Get actual image height
        if (height <= 0)
            height = params.height; // Get layout height parameter
        if (height <= 0)
            height = getImageViewFieldValue(imageView, "mMaxHeight"); // Check maxHeight parameter
        if (height <= 0)
            height = displayMetrics.heightPixels;
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;

    }

    /**
     * 通过反射获取imageview的某个属性值
     */
    private static int getImageViewFieldValue(Object object, String fieldName) {
        // Any failure to find, access or cast the field is swallowed and gives 0, which sends the
        // caller on to the screen size.
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            // Integer.MAX_VALUE is rejected as well as values of zero or less.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Plain holder for the two results of getImageViewWidth, in pixels.
     */
    private static class ImageSize {
        int width;
        int height;
    }


}
