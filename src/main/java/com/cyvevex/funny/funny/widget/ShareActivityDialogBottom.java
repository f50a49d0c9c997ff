/*
 * Shows a full-width bottom share sheet for an item identified by the shareType string. Each
 * platform row calls getInfo, which requests share info from the server. On a usable reply it
 * builds a UMWeb link, starts a ShareAction with umShareListener and closes the dialog. The
 * listener only shows toasts, so nothing is posted back after a share. The context must be an
 * Activity because getInfo casts it for ShareAction.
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RequesrShareData;
import com.cyvevex.funny.funny.model.ShareData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

public class ShareActivityDialogBottom extends Dialog implements View.OnClickListener {
    /**
     * Host context, used for toasts and for the Activity cast when building the ShareAction.
     */
    private Context mContext;
    private final String TAG = ShareActivityDialogBottom.class.getSimpleName();

    /**
     * Sent as both the cid and the stype query value of the share-info request.
     */
    private String shareType;

    public ShareActivityDialogBottom(String shareType, Context context) {
        super(context, R.style.dialog);
        // The layout must contain the five share rows and the cancel view looked up below, or
        // setOnClickListener throws a NullPointerException.
        this.setContentView(R.layout.share_game_lay);
        this.mContext = context;
        this.shareType = shareType;

        Window window = this.getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sets the width to the full display width; the height stays as the layout defines it.
        windowparams.width = dm.widthPixels;
        window.setAttributes(windowparams);

        window.findViewById(R.id.share_weichet_lay).setOnClickListener(this);
        window.findViewById(R.id.share_weifriend_lay).setOnClickListener(this);
        window.findViewById(R.id.share_qqfriend_lay).setOnClickListener(this);
        window.findViewById(R.id.share_qq_lay).setOnClickListener(this);
        window.findViewById(R.id.share_sina_lay).setOnClickListener(this);
        window.findViewById(R.id.cancel).setOnClickListener(this);
        // Anchors the sheet to the bottom edge with the bottom-sheet animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_style);
    }

    @Override
    public void onClick(View v) {
        // The five share rows differ only in the SHARE_MEDIA constant passed to getInfo; cancel
        // just dismisses.
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.share_weichet_lay:
                //微信朋友圈
                getInfo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_weifriend_lay:
                //微信好友
                getInfo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_qqfriend_lay:
                //qq
                getInfo(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qq_lay:
                //qq空间
                getInfo(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_sina_lay:
                //sina
                getInfo(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * Attached to every ShareAction from getInfo. It shows a toast naming the platform for result,
     * error and cancel, and logs the error message when a throwable is present.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(mContext, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 获取分享链接信息
     *
     * @param type
     */
    private void getInfo(final SHARE_MEDIA type) {
        // shareType fills both cid and stype: shareType "game" gives
        // cid=game&share_to=<type>&stype=game.
        String path = "https://app.example/m/i/getShareInfo?cid=" + shareType + "&share_to=" + type + "&stype=" + shareType;
        Log.e("path",path);
        // Method 0 is Volley's Request.Method.GET, and the params map is null, so everything
        // travels in the query string.
        new RequestUtils(mContext, TAG, path, 0, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequesrShareData resultData = GsonUtils.getResult(result, RequesrShareData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        ShareData data = resultData.getData();
                        // A success status without a data object is treated like a network error
                        // instead of building an empty share.
                        if (data == null) {
                            Toast.makeText(mContext, "网络异常，分享失败失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Builds the web share from the link, title and desc. The thumbnail is
                        // added only when img_path is non-empty.
                        UMWeb web = new UMWeb(data.getLink_url());
                        web.setTitle(data.getTitle());
                        web.setDescription(data.getDesc());
                        if (!TextUtils.isEmpty(data.getImg_path())) {
                            UMImage umImage = new UMImage(mContext, data.getImg_path());
                            web.setThumb(umImage);
                        }
                        ShareAction shareAction = new ShareAction((Activity) mContext).setPlatform(type).withMedia(web);
                        shareAction.setCallback(umShareListener);
                        shareAction.share();
                        // Dismisses once share() has started; later outcomes reach the user only
                        // through umShareListener toasts.
                        ShareActivityDialogBottom.this.dismiss();
                    } else {
                        // A status other than 1 shows the server's info message and leaves the
                        // dialog open for another choice.
                        Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null parse result and a request failure show the same network-error toast
                    // without dismissing.
                    Toast.makeText(mContext, "网络异常，分享失败失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(mContext, "网络异常，分享失败失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
