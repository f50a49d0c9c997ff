/*
 * Shows a full-width bottom dialog after a work is published. It reports success or failure from
 * the ShowProgressDialogEvent and offers share rows, a copy action and a thumbnail that opens
 * SpaceActivity. Each share row calls getInfo with its SHARE_MEDIA target; getInfo fetches share
 * info for the event's cid and starts a ShareAction. The shared umShareListener toasts the outcome
 * and, on success, calls shareSuccess to post the cid and platform back. The copy row calls
 * getLinkUrl, which fetches the same share info and puts the text on the clipboard.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.event.ShowProgressDialogEvent;
import com.cyvevex.funny.funny.model.RequesrShareData;
import com.cyvevex.funny.funny.model.ShareData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class SharWorkDialogBottom extends Dialog implements View.OnClickListener {
    /**
     * Host context. The thumbnail click and ShareAction both cast it to Activity, so the dialog
     * must be created with an Activity.
     */
    private Context mContext;
    private final String TAG = SharWorkDialogBottom.class.getSimpleName();
    /**
     * Publish result. Its success flag picks the header and gates sharing, and its cid goes into
     * every server request.
     */
    private ShowProgressDialogEvent event;

    public SharWorkDialogBottom(Context context, ShowProgressDialogEvent event) {
        super(context, R.style.dialog);
        // The content view is set first because every findViewById call below reads from this
        // layout.
        this.setContentView(R.layout.shar_progress_dialog_lay);
        this.mContext = context;
        this.event = event;

        Window window = this.getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sets the width to the full display width so the sheet spans the screen; the height stays
        // as the layout defines it.
        windowparams.width = dm.widthPixels;
        window.setAttributes(windowparams);

        window.findViewById(R.id.share_weichet_lay).setOnClickListener(this);
        window.findViewById(R.id.share_weifriend_lay).setOnClickListener(this);
        window.findViewById(R.id.share_qqfriend_lay).setOnClickListener(this);
        window.findViewById(R.id.share_qq_lay).setOnClickListener(this);
        window.findViewById(R.id.share_sina_lay).setOnClickListener(this);
        window.findViewById(R.id.cancel).setOnClickListener(this);
        window.findViewById(R.id.copy_lay).setOnClickListener(this);
        ImageView ivIcon = (ImageView) window.findViewById(R.id.video_themb);
        // Loads a preview from the event's video path; thumbnail(0.5f) lets Glide show a half-size
        // version while the full image loads.
        Glide.with(mContext).load(event.getVideoPath()).thumbnail(0.5f)
                .into(ivIcon);
        ivIcon.setOnClickListener(this);
        ImageView ivResult = (ImageView)window.findViewById(R.id.video_success);
        TextView tv = (TextView) window.findViewById(R.id.tv_success);
        TextView tv_info = (TextView)window.findViewById(R.id.error_info);
        // On success, the header shows the success text and icon, and error_info stays as the
        // layout set it. On failure, error_info is shown only when the event carries a non-empty
        // result message; otherwise it is hidden.
        if (event.isSuccess()) {
            tv.setText("发布成功");
            ivResult.setImageResource(R.mipmap.publish_success);
        }else {
            tv.setText("发布失败");
            ivResult.setImageResource(R.mipmap.publish_error);
            if (!TextUtils.isEmpty(event.getResult())) {
                tv_info.setVisibility(View.VISIBLE);
                tv_info.setText(event.getResult());
            }else {
                tv_info.setVisibility(View.GONE);
            }
        }
        // Anchors the dialog to the bottom edge and applies the bottom-sheet enter and exit
        // animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_style);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The five share rows differ only in the SHARE_MEDIA constant
        // passed to getInfo; cancel only dismisses.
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
            case R.id.video_themb:
                // Opens SpaceActivity without dismissing the dialog, then replaces the default
                // activity transition with a slide.
                mContext.startActivity(new Intent(mContext, SpaceActivity.class));
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.copy_lay:
                //复制到剪切板
                getLinkUrl();
                break;
        }
    }

    /**
     * Requests share info for the event's cid, with share_to fixed to the QQ constant rather than
     * a chosen platform, and copies the result to the clipboard.
     */
    private void getLinkUrl() {
        new RequestUtils(mContext, TAG, "https://app.example/m/i/getShareInfo?cid=" + event.getCid() + "&share_to=" + SHARE_MEDIA.QQ, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // A null parse result shows the copy-failed toast and closes the dialog. A parsed
                // reply with a status other than 1 shows nothing and leaves the dialog open.
                RequesrShareData resultData = GsonUtils.getResult(result, RequesrShareData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        ShareData data = resultData.getData();
                        String link_url = data.getLink_url();
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The text is desc followed directly by the link with no separator: desc
                        // "Watch " and link "L1" give "Watch L1". An empty link copies desc alone.
                        if (!TextUtils.isEmpty(link_url)) {
                            cm.setText(data.getDesc()+link_url);
                        }else {
                            cm.setText(data.getDesc());
                        }
                        Toast.makeText(mContext, "复制到剪切板", Toast.LENGTH_SHORT).show();
                        SharWorkDialogBottom.this.dismiss();
                    }
                } else {
                    Toast.makeText(mContext, "复制失败", Toast.LENGTH_SHORT).show();
                    SharWorkDialogBottom.this.dismiss();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // A request failure gets the same copy-failed toast and dismiss as an unparsable
                // reply.
                Toast.makeText(mContext, "复制失败", Toast.LENGTH_SHORT).show();
                SharWorkDialogBottom.this.dismiss();
            }
        });
    }

    /**
     * A single listener is attached to every ShareAction started by getInfo. Each outcome shows a
     * toast naming the platform; only onResult also reports to the server through shareSuccess.
     * onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(mContext, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            shareSuccess(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            // The throwable may be null, so its message is logged only when one is present.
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
        // Sharing needs a successfully published work. Otherwise a toast says the work failed to
        // publish, and no request is made.
        if (event.isSuccess()) {
            // share_to is the type concatenated as a string, so each platform row asks for share
            // info under its own platform value.
            new RequestUtils(mContext, TAG, "https://app.example/m/i/getShareInfo?cid=" + event.getCid() + "&share_to=" + type, Request.Method.GET, null, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequesrShareData resultData = GsonUtils.getResult(result, RequesrShareData.class);
                    if (resultData != null) {
                        if (resultData.getStatus() == 1) {
                            ShareData data = resultData.getData();
                            // Builds a web-link share from the reply's link, title and desc. A
                            // thumbnail is attached only when img_path is non-empty.
                            UMWeb web = new UMWeb(data.getLink_url());
                            web.setTitle(data.getTitle());
                            web.setDescription(data.getDesc());
                            if (!TextUtils.isEmpty(data.getImg_path())) {
                                UMImage umImage = new UMImage(mContext, data.getImg_path());
                                web.setThumb(umImage);
                            }
                            ShareAction shareAction = new ShareAction((Activity) mContext).setPlatform(type).withMedia(web);
                            shareAction.setCallback(umShareListener);
                            // The dialog is dismissed right after share() starts, so
                            // umShareListener, not the dialog, reports how the share went.
                            shareAction.share();
                            SharWorkDialogBottom.this.dismiss();
                        } else {
                            // A status other than 1 shows the server's info text and keeps the
                            // dialog open so another platform can be tried.
                            Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A null parse result and a request failure show the same network-error
                        // toast, and the dialog stays open.
                        Toast.makeText(mContext, "网络异常，分享失败失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void fail(VolleyError volleyError) {
                    Toast.makeText(mContext, "网络异常，分享失败失败", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(mContext,"作品发布失败，无法分享",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 分享成功的回调通知
     *
     * @param platform
     */
    private void shareSuccess(SHARE_MEDIA platform) {
        // Sends cid and share_to, the platform's string form, as form fields. Both callbacks are
        // empty, so neither the reply nor a failure changes anything on the device.
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", event.getCid());
        map.put("share_to", platform + "");
        new RequestUtils(mContext, TAG, "https://app.example/m/i/shareSuccess", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {

            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }
}
