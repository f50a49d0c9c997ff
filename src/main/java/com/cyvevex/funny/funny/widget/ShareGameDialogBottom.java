/*
 * A share sheet pinned to the bottom of the screen that fetches share content from a server and
 * hands it to the Umeng share SDK. showDialog stores the id and shows the dialog; tapping a
 * platform row calls getInfo with that platform. getInfo sends the stored id and the platform in a
 * request, parses the JSON reply with Gson, and on success builds a ShareAction, starts the share
 * and dismisses the dialog. showDialog must run before a tap, because the url field it sets is the
 * cid of every request; results come back through umShareListener.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RequesrShareData;
import com.cyvevex.funny.funny.model.ShareData;
import com.cyvevex.funny.funny.utils.RequestUtils;

/**
 * 底部分享弹出框
 */

public class ShareGameDialogBottom extends Dialog implements View.OnClickListener {
    private final String TAG = ShareGameDialogBottom.class.getSimpleName();
    private Context mContext;
    private String url;


    /**
     * Sets the content view, makes the window as wide as the display, registers this dialog as
     * click handler for the five platform rows and the cancel view, and anchors the window at the
     * bottom with a slide style.
     */
    public ShareGameDialogBottom(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.share_game_lay);
        mContext = context;

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = (int) dm.widthPixels;
        // Only the width is forced to the full pixel width of the default display, so the sheet
        // spans edge to edge; the height stays as the window attributes had it.
        wl.width = width;
        window.setAttributes(wl);

        View parentLay = window.findViewById(R.id.share_weichet_lay);//微信朋友圈
        parentLay.setOnClickListener(this);
        View share_weifriend_lay = window.findViewById(R.id.share_weifriend_lay);//微信好友
        share_weifriend_lay.setOnClickListener(this);
        View share_qqfriend_lay = window.findViewById(R.id.share_qqfriend_lay);//QQ 好友
        share_qqfriend_lay.setOnClickListener(this);
        View share_qq_lay = window.findViewById(R.id.share_qq_lay);//Qzone
        share_qq_lay.setOnClickListener(this);
        View share_sina_lay = window.findViewById(R.id.share_sina_lay);//新浪
        share_sina_lay.setOnClickListener(this);

        View cancel_view = window.findViewById(R.id.cancel);//取消
        cancel_view.setOnClickListener(this);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_style);
    }

    /**
     * Each call replaces the stored value, so later taps share the most recently passed id.
     */
    public void showDialog(String url) {
        this.url = url;
        show();

    }

    private void getInfo(final SHARE_MEDIA type) {
        // The platform enum's string form is appended as share_to; none of the values are
        // URL-encoded before concatenation.
        String path = "https://mapp.share-service.example/m/i/getShareInfo"
                + "?cid=" + url
                + "&share_to=" + type
                + "&stype=yx";
        Log.e("path", path);
        // The reply arrives later through RequestCallback: success receives the raw body and fail
        // the Volley error, and each failure path ends in a toast.
        new RequestUtils(mContext, TAG, path, 0, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequesrShareData data = new Gson().fromJson(result, RequesrShareData.class);
                if (null != data) {
                    // Only status 1 with a non-null data object leads to a share; any other status
                    // shows the server's info text.
                    if (data.getStatus() == 1 && null != data.getData()) {
                        ShareData myShareData = data.getData();
                        UMImage image;
                        ShareAction shareAction = new ShareAction((Activity) mContext).setPlatform(type)
                                .withText(myShareData.getDesc()).withTitle(myShareData.getTitle())
                                .withTargetUrl(myShareData.getLink_url()).setCallback(umShareListener);
                        // This second withTitle overwrites the title set above, so WeChat Moments
                        // shows the description as its title.
                        if (type == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            //朋友圈分享文字
                            shareAction.withTitle(myShareData.getDesc());
                        }
                        // An image is attached only when the image path is non-empty; otherwise
                        // the share carries just text, title and link.
                        if (!TextUtils.isEmpty(myShareData.getImg_path())) {
                            image = new UMImage(mContext, myShareData.getImg_path());
                            shareAction.withMedia(image);
                        }
                        shareAction.share();
                        // The dialog closes as soon as the share starts; the outcome is reported
                        // afterwards by umShareListener, which toasts through mContext.
                        dismiss();
                    } else {
                        Toast.makeText(mContext, data.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "网络异常，分享失败失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(mContext, "网络异常，分享失败失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each platform row id maps to one SHARE_MEDIA value; the cancel id only dismisses, and
        // unknown ids do nothing.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;

            case R.id.share_weichet_lay://微信朋友圈
                getInfo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_weifriend_lay://微信好友
                getInfo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_qqfriend_lay://QQ分享
                getInfo(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qq_lay://Q空间
                getInfo(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_sina_lay://新浪微博
                getInfo(SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
    }

    /**
     * Umeng calls exactly one of these per share; each toast puts the platform name in front of
     * the status text.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(mContext, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            // The throwable may be null, so it is logged only when present, while the toast is
            // shown either way.
            if (t != null) {
                Log.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
