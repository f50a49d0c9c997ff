/*
 * Shows a full-width share sheet at the bottom of the screen for one article, and makes a network
 * request on each tap before anything is shared or copied. showDialog must run first, because it
 * stores the article id, copy text and isDy flag that every later request reads. A platform tap
 * asks the getShareInfo endpoint for that platform's link, title, description and optional image,
 * then hands them to an Umeng ShareAction. When Umeng reports success, the listener posts
 * shareSuccess. The copy tap fetches the same info with QQ as the platform and puts the text plus
 * the link on the clipboard.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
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

import java.util.HashMap;
import java.util.Map;

/**
 * The dialog is its own click listener, so onClick handles every button wired up in the
 * constructor.
 */
public class ShareBigPicDialogBottom extends Dialog implements View.OnClickListener{
    private final String TAG = ShareBigPicDialogBottom.class.getSimpleName();
    private Context mContext;
    private String articleId;
    private String content;
    /**
     * Holds the last getShareInfo URL built; getInfo and getLinkUrl overwrite it on every call, so
     * it carries nothing from one tap to the next.
     */
    private String path;
    /**
     * When true, both info requests append stype=dy to the query; only showDialog sets it.
     */
    private boolean isDy;
    public ShareBigPicDialogBottom(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.share_big_pic_dialog_lay);
        mContext = context;
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        Rect rect = new Rect();
        View view = win.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = new DisplayMetrics();
        Display d = win.getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);
        // Setting the window to the display's full pixel width, together with BOTTOM gravity
        // below, makes the sheet span the foot of the screen from edge to edge.
        lp.width = dm.widthPixels;
        win.setAttributes(lp);
        // Every row is routed into onClick; a row id missing from the layout makes findViewById
        // return null and the call throw here.
        win.findViewById(R.id.share_weichet_lay).setOnClickListener(this);
        win.findViewById(R.id.share_weifriend_lay).setOnClickListener(this);
        win.findViewById(R.id.share_qqfriend_lay).setOnClickListener(this);
        win.findViewById(R.id.share_qq_lay).setOnClickListener(this);
        win.findViewById(R.id.share_sina_lay).setOnClickListener(this);
        win.findViewById(R.id.share_copy_lay).setOnClickListener(this);
        win.findViewById(R.id.cancel).setOnClickListener(this);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialog_bottom_style);
    }

    /**
     * Stores the per-article state before show(); if show() is called directly, articleId stays
     * null and string concatenation sends cid=null.
     */
    public void showDialog(String articleId,String content,boolean isDy){
        this.articleId = articleId;
        this.content = content;
        this.isDy = isDy;
        show();
    }

    private void getInfo(final SHARE_MEDIA type) {
        if (isDy) {
            // The query is cid=<articleId>&share_to=<type>&stype=dy, with type appended in its
            // string form.
            path = "https://mapp.funny-share.example/m/i/getShareInfo?cid=" + articleId + "&share_to=" + type+"&stype=dy";
        }else {
            path = "https://mapp.funny-share.example/m/i/getShareInfo?cid=" + articleId + "&share_to=" + type;
        }

        new RequestUtils(mContext, TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // Status 1 is the only accepted outcome. Any other status toasts the server's info
                // text and leaves the sheet open. A body that getResult turns into null, or a
                // Volley failure, shows the fixed network-error toast instead.
                RequesrShareData resultData = GsonUtils.getResult(result, RequesrShareData.class);
                if (resultData != null){
                    if (resultData.getStatus() == 1){
                        ShareData data = resultData.getData();
                        UMWeb web = new UMWeb(data.getLink_url());
                        web.setTitle(data.getTitle());
                        web.setDescription(data.getDesc());
                        // The thumbnail is optional: a null or empty img_path shares the web link
                        // without an image.
                        if (!TextUtils.isEmpty(data.getImg_path())){
                            UMImage umImage = new UMImage(mContext, data.getImg_path());
                            web.setThumb(umImage);
                        }
                        // ShareAction needs an Activity, so mContext must be one; for any other
                        // Context the cast throws.
                        ShareAction shareAction = new ShareAction((Activity) mContext)
                                .setPlatform(type).withMedia(web)
                                .setCallback(umShareListener);
                        shareAction.share();
                        // The sheet closes only once the share has been launched, so it stays
                        // visible while the request is pending.
                        dismiss();
                    }else{
                        Toast.makeText(mContext,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext,"网络异常，分享失败失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(mContext,"网络异常，分享失败失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 复制友趣<原文链接>
     */
    private void getLinkUrl() {
        // The copy flow always asks with QQ as the platform; only link_url from the reply is used.
        if (isDy) {
            path = "https://mapp.funny-share.example/m/i/getShareInfo?cid=" + articleId + "&share_to=" + SHARE_MEDIA.QQ + "&stype=dy";
        }else {
            path = "https://mapp.funny-share.example/m/i/getShareInfo?cid=" + articleId + "&share_to=" + SHARE_MEDIA.QQ;
        }
        new RequestUtils(mContext, TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequesrShareData resultData = GsonUtils.getResult(result, RequesrShareData.class);
                if (resultData != null){
                    // A reply whose status is not 1 shows nothing and keeps the sheet open; only a
                    // null parse result toasts failure and closes it.
                    if (resultData.getStatus() == 1){
                        ShareData data = resultData.getData();
                        String link_url = data.getLink_url();
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        if (!TextUtils.isEmpty(link_url)){
                            // Example: content "Look " and link "L" put "Look L" on the clipboard;
                            // an empty link copies content alone.
                            cm.setText(content + link_url);
                        }else{
                            cm.setText(content);
                        }
                        Toast.makeText(mContext,"复制成功",Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }else{
                    Toast.makeText(mContext,"复制失败",Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // On a transport failure the sheet stays open, unlike the null-parse branch, which
                // dismisses it.
                Toast.makeText(mContext,"复制失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports a completed share to the server; both callbacks are empty, so the user never sees
     * how it turned out.
     */
    private void shareSuccess(SHARE_MEDIA platform) {
        Map<String,String> map = new HashMap<>();
        map.put("cid",articleId);
        map.put("share_to",platform+"");
        new RequestUtils(mContext, TAG, "https://mapp.funny-share.example/m/i/shareSuccess", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {

            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Cancel dismisses at once. Each of the five platform rows maps to one SHARE_MEDIA for
        // getInfo, and the copy row takes the clipboard path. For those rows, dismissal happens
        // later inside the async callbacks.
        switch (view.getId()){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.share_weichet_lay:
                getInfo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_weifriend_lay:
                getInfo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_qqfriend_lay:
                getInfo(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qq_lay:
                getInfo(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_sina_lay:
                getInfo(SHARE_MEDIA.SINA);
                break;
            case R.id.share_copy_lay:
                getLinkUrl();
                break;
        }
    }

    /**
     * Umeng reports the share outcome here; only onResult triggers shareSuccess, so errors and
     * cancels are toasted but not reported to the server.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            Toast.makeText(mContext,platform + " 分享成功",Toast.LENGTH_SHORT).show();
            shareSuccess(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext,platform + " 分享失败",Toast.LENGTH_SHORT).show();
            // The Throwable may be null, so its message is logged only when present.
            if(t!=null){
                Log.e("throw","throw:"+t.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };
}
