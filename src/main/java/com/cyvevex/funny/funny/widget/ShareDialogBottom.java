/*
 * Shows the full share sheet for one article, with platform sharing, copy-link, video download,
 * collect and report all dispatched from one onClick. showDialog must run first to store the
 * article id, copy text and video URL that these actions read. Sharing and copying first fetch
 * getShareInfo, then either launch an Umeng ShareAction or write the clipboard; a share that Umeng
 * reports as successful is posted to shareSuccess. The download path builds a timestamped file
 * name under a Video folder and hands it, with mHandler, to a DownloadTask. A message with what 1
 * on mHandler produces the saved-file toast, which reads the filepath field that doDownload set.
 */
package com.cyvevex.funny.funny.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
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
import com.cyvevex.funny.funny.download_video.DownloadTask;
import com.cyvevex.funny.funny.model.RequesrShareData;
import com.cyvevex.funny.funny.model.ShareData;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @功能说明：分享dialog
 */
public class ShareDialogBottom extends Dialog implements View.OnClickListener {
    private final String TAG = ShareDialogBottom.class.getSimpleName();
    private Context mContext;
    private String articleId;
    private String content;
    /**
     * Set by doDownload and read later by mHandler, so a second download started before the first
     * reports back changes the name the first toast shows.
     */
    private String filepath;
    /**
     * Video address from showDialog; when it is null or empty, the download row only toasts and
     * closes.
     */
    private String url;
    public ShareDialogBottom(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.shar_dialog_lay);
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
        // below, makes the sheet span the foot of the screen.
        lp.width = dm.widthPixels;
        win.setAttributes(lp);
        win.findViewById(R.id.share_weichet_lay).setOnClickListener(this);
        win.findViewById(R.id.share_weifriend_lay).setOnClickListener(this);
        win.findViewById(R.id.share_qqfriend_lay).setOnClickListener(this);
        win.findViewById(R.id.share_qq_lay).setOnClickListener(this);
        win.findViewById(R.id.share_sina_lay).setOnClickListener(this);
        // All ten rows, including download, collection and report, go to onClick; a missing id
        // makes findViewById return null and this call throw.
        win.findViewById(R.id.share_dowload_lay).setOnClickListener(this);
        win.findViewById(R.id.share_copy_lay).setOnClickListener(this);
        win.findViewById(R.id.share_collection_lay).setOnClickListener(this);
        win.findViewById(R.id.share_report_lay).setOnClickListener(this);
        win.findViewById(R.id.cancel).setOnClickListener(this);

        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialog_bottom_style);
    }

    /**
     * Must run before the sheet is used; if show() is called directly, articleId and url stay
     * null, the requests send cid=null, and download reports that no video is available.
     */
    public void showDialog(String articleId,String content,String url){
        this.articleId = articleId;
        this.content = content;
        this.url = url;
        show();
    }

    private void getInfo(final SHARE_MEDIA type) {
        // No stype parameter here; the query is always cid=<articleId>&share_to=<type>.
        new RequestUtils(mContext, TAG, "https://mapp.funny-share.example/m/i/getShareInfo?cid=" + articleId + "&share_to=" + type, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequesrShareData resultData = GsonUtils.getResult(result, RequesrShareData.class);
                if (resultData != null){
                    // Status 1 is the only accepted outcome. Other statuses toast the server's
                    // info and keep the sheet open, while a null parse result or a Volley failure
                    // shows the fixed network-error toast.
                    if (resultData.getStatus() == 1){
                        ShareData data = resultData.getData();
                        UMWeb web = new UMWeb(data.getLink_url());
                        web.setTitle(data.getTitle());
                        web.setDescription(data.getDesc());
                        // A null or empty img_path shares the link with no thumbnail.
                        if (!TextUtils.isEmpty(data.getImg_path())){
                            UMImage umImage = new UMImage(mContext, data.getImg_path());
                            web.setThumb(umImage);
                        }
                        // The cast requires the dialog's Context to be an Activity; ShareAction
                        // cannot be built otherwise.
                        ShareAction shareAction = new ShareAction((Activity) mContext)
                                .setPlatform(type).withMedia(web)
                                .setCallback(umShareListener);
                        shareAction.share();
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

        // Copying always asks with QQ as the platform and uses only link_url from the reply.
        new RequestUtils(mContext, TAG, "https://mapp.funny-share.example/m/i/getShareInfo?cid=" + articleId + "&share_to=" + SHARE_MEDIA.QQ, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequesrShareData resultData = GsonUtils.getResult(result, RequesrShareData.class);
                if (resultData != null){
                    // A status other than 1 shows nothing and leaves the sheet open; only a null
                    // parse result toasts and dismisses.
                    if (resultData.getStatus() == 1){
                        ShareData data = resultData.getData();
                        String link_url = data.getLink_url();
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        if (!TextUtils.isEmpty(link_url)){
                            // Example: content "Look " with link "L" copies "Look L"; an empty
                            // link copies the content alone.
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
                // A transport failure keeps the sheet open, unlike the null-parse branch.
                Toast.makeText(mContext,"复制失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts cid and share_to to the server after Umeng reports success; the empty callbacks mean
     * the user sees nothing either way.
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
        // Platform rows and copy close the sheet inside their async callbacks. Download,
        // collection and report close it immediately in this method.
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
            case R.id.share_dowload_lay:
                // TextUtils.isEmpty covers both null and "", so a sheet shown without a video URL
                // never reaches doDownload.
                if(TextUtils.isEmpty(url)){
                    Toast.makeText(mContext, "当前没有视频可以下载", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                Toast.makeText(mContext, "视频开始下载", Toast.LENGTH_SHORT).show();
                // The start toast appears before doDownload runs, and the sheet is dismissed right
                // after starting the task rather than when the download finishes.
                doDownload(url);
                dismiss();
                break;
            case R.id.share_copy_lay:
                getLinkUrl();
                break;
            case R.id.share_collection_lay:
                // Collection and report go to DialogUtils with TYPE_CONTENT and the article id,
                // and the sheet closes without waiting for them.
                DialogUtils.postCollection(mContext, DialogUtils.TYPE_CONTENT, articleId);
                dismiss();
                break;
            case R.id.share_report_lay:
                DialogUtils.getReportType(mContext, articleId, DialogUtils.TYPE_CONTENT);
                dismiss();
                break;
        }
    }

    /**
     * Only onResult calls shareSuccess, so errors and cancels are toasted but never reported to
     * the server.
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

    /**
     * @功能说明：handler 消息处理机制，此处也可以用接口回调。
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        // The no-argument Handler binds to the Looper of the thread that built the dialog, so
        // posts from other threads show their toast there. Only what == 1 is handled; any other
        // code is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                Toast.makeText(mContext, "视频"+filepath+"保存成功!", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * @功能说明： 下载
     */
    private void doDownload(String pathUrl) {

        // Files go to a Video folder under the external storage root; mkdir creates only this last
        // level.
        String path = Environment.getExternalStorageDirectory().getPath()+"/Video";
        File file = new File(path);
        if(!file.exists()){
            file.mkdir();
        }
        // The thread count passes straight to DownloadTask, which decides how to use it.
        int threadNum = 5;
        String	filename = "";
        DateFormat format=new DateFormat();//设置时间格式

        // This yields names like VIDEO_<yyyyMMdd>_<kkmmss>.mp4. kk is a 24-hour field, so
        // morning and evening times produce different names.
        CharSequence strDate = format.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA));
        // Example: a start at 14:05:09 gives VIDEO_<yyyyMMdd>_140509.mp4, so two downloads started
        // within the same second share one name.
        filename = "VIDEO_"+strDate + ".mp4";
        filepath = path+"/"+filename;
        Log.e(TAG, "download file  path:"+filepath);
        // mHandler goes to the task so it can post back to the dialog's thread; the toast fires
        // only for a message with what 1.
        DownloadTask task = new DownloadTask(pathUrl, threadNum, filepath, mHandler);
        task.start();
    }
}
