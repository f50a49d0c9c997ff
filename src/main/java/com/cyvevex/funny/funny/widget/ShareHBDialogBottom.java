/*
 * Bottom share sheet that takes no content id. Each platform tap asks the backend for share
 * details tagged with the platform and the device model, builds a UMeng web card and starts the
 * share. The copy tap fetches an invite text and link and writes them to the clipboard. A failed
 * request leaves the sheet open, and the share listener only shows toasts.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class ShareHBDialogBottom extends Dialog implements View.OnClickListener{

    /**
     * Must be an Activity, because getInfo casts it to build the ShareAction.
     */
    private Context mContext;
    private final String TAG = ShareHBDialogBottom.class.getSimpleName();

    public ShareHBDialogBottom(Context context) {

        super(context, R.style.dialog);

        setContentView(R.layout.share_hb_dialog_lay);
        mContext = context;
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);

        //设置控件布局
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full display width, as in the other bottom sheets. Each id wired below must exist in
        // share_hb_dialog_lay.
        windowparams.width = dm.widthPixels;
        window.setAttributes(windowparams);
        //界面点击事件
        window.findViewById(R.id.share_weichet_lay).setOnClickListener(this);
        window.findViewById(R.id.share_weifriend_lay).setOnClickListener(this);
        window.findViewById(R.id.share_qqfriend_lay).setOnClickListener(this);
        window.findViewById(R.id.share_qq_lay).setOnClickListener(this);
        window.findViewById(R.id.share_sina_lay).setOnClickListener(this);
        window.findViewById(R.id.share_copy_lay).setOnClickListener(this);
        window.findViewById(R.id.cancel).setOnClickListener(this);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_style);
    }

    /**
     *  从后台获取分享信息并分享到指定平台
     */
    private void getInfo(SHARE_MEDIA type){
        // Build.MODEL goes through Uri.encode because model names can contain spaces or other
        // characters not allowed in a query. The platform string is appended as it is.
        String path = "https://api.sharesite.example/m/hd/getShareInfo?"+"share_to="+type + "&"+"device_info="+ Uri.encode(Build.MODEL);
        new RequestUtils(mContext,TAG,path,Request.Method.GET,null,new RequestUtils.RequestCallback() {
            @Override
            public void success(String response) {
                RequesrShareData result = GsonUtils.getResult(response,RequesrShareData.class);
                if(result != null){
                    if(result.getStatus() == 1){
                        ShareData data = result.getData();
                        // A success status with no data is treated like a network error, and the
                        // sheet stays open.
                        if (data == null) {
                            Toast.makeText(mContext,"网络异常，分享失败失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        UMWeb web = new UMWeb(data.getLink_url());
                        web.setTitle(data.getTitle());//标题
                        web.setDescription(data.getDesc());//描述
                        if(!TextUtils.isEmpty(data.getImg_path())){
                            UMImage umImage = new UMImage(  mContext,   data.getImg_path());
                            web.setThumb(umImage);
                        }
                        // The sheet is dismissed once the share is handed to UMeng; the outcome
                        // reaches umShareListener later.
                        ShareAction shareAction = new ShareAction((Activity) mContext).setPlatform(type).withMedia(web).setCallback(umShareListener);
                        shareAction.share();
                        dismiss();
                    }else{
                        Toast.makeText(mContext,result.getInfo()  ,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext,"网络异常，分享失败失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(mContext,"网络异常，分享失败失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取分享链接并复制到粘贴板
     *
     */
    private void getLinkUrl(){
        // A fixed query asking for copy text of kind invite_reg; no id or device info is sent.
        String path = "https://api.sharesite.example/m/hd/getShareInfo?"+"share_to=copy&stype=invite_reg";
        new RequestUtils(mContext, TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String response) {
                RequesrShareData result = GsonUtils.getResult(response, RequesrShareData.class);
                // A null parse result, like a failed request with its empty fail callback, does
                // nothing: no toast, no clipboard change, and the sheet stays open.
                if (result != null) {
                    if (result.getStatus() == 1) {
                        ShareData data = result.getData();
                        //调用系统粘贴板功能
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The copied string is the description followed directly by the link, with
                        // no separator. With status 1 the sheet closes even when data is missing.
                        if (data != null) {
                            cmb.setText(data.getDesc() + data.getLink_url());
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "复制失败", Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                    } else {
                        // Any other status also shows a failure toast and closes the sheet.
                        Toast.makeText(mContext, "复制失败", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }
            }
            @Override
            public void fail(VolleyError error) {
            }
        });
    }

    /**
     * 分享回调
     *
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            // Only toasts and logs; unlike a share with a content id, nothing is reported back to
            // the backend.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel://取消按钮
                dismiss();
                break;
            case R.id.share_weichet_lay://朋友圈
                getInfo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_weifriend_lay://微信好友
                getInfo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_qqfriend_lay://QQ好友
                getInfo(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qq_lay://QQ空间
                getInfo(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_sina_lay://新浪微博
                getInfo(SHARE_MEDIA.SINA);
                break;
            case R.id.share_copy_lay://文字复制
                // Nothing is copied at tap time. The clipboard, toast and dismissal all wait for
                // getLinkUrl's callback.
                getLinkUrl();

                break;
            default:
                break;
        }
    }
}
