/*
 * Bottom share sheet for one dynamic post. The caller stores the post's id, text and video address
 * through showDialog, and every tap then acts on those values. Each of the five platform buttons
 * fetches share details for the post from the backend, builds a web card and hands it to the UMeng
 * share action; the listener toasts the outcome and, on success, posts a statistic back. Copy
 * writes the text to the clipboard at once while the link is fetched in the background. Download
 * starts a multi-threaded task that reports completion through the handler, and collection and
 * report go to DialogUtils.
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
 * 动态分享
 */
public class ShareDyDialogBottom extends Dialog implements View.OnClickListener{

    /**
     * Must be an Activity, because getInfo casts it to Activity to build the ShareAction. It also
     * serves toasts, requests and the clipboard.
     */
    private Context mContext;
    private final String TAG = ShareDyDialogBottom.class.getSimpleName();
    private String articleId ;
    private String content;
    private String url;
    /**
     * Path of the most recent download. The handler reads it when the completion message arrives,
     * so a newer download replaces the path that a pending one will report.
     */
    private String filepath;
    /**
     * Set only by a successful getLinkUrl response, and showDialog does not reset it. The copy tap
     * reads whatever value it holds at that moment.
     */
    private String link_url = null;

    public ShareDyDialogBottom(Context context) {

        // Each view id wired below must exist in shar_dialog_lay, since the findViewById results
        // are used directly.
        super(context, R.style.dialog);

        setContentView(R.layout.shar_dialog_lay);
        mContext = context;
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);

        //设置控件布局
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the sheet to the full display width, e.g. 1080 pixels on a 1080-pixel-wide
        // screen. The height is left unchanged.
        windowparams.width = dm.widthPixels;
        window.setAttributes(windowparams);
        //界面点击事件
        window.findViewById(R.id.share_weichet_lay).setOnClickListener(this);
        window.findViewById(R.id.share_weifriend_lay).setOnClickListener(this);
        window.findViewById(R.id.share_qqfriend_lay).setOnClickListener(this);
        window.findViewById(R.id.share_qq_lay).setOnClickListener(this);
        window.findViewById(R.id.share_sina_lay).setOnClickListener(this);
        window.findViewById(R.id.share_dowload_lay).setOnClickListener(this);
        window.findViewById(R.id.share_copy_lay).setOnClickListener(this);
        window.findViewById(R.id.share_collection_lay).setOnClickListener(this);
        window.findViewById(R.id.share_report_lay).setOnClickListener(this);
        window.findViewById(R.id.cancel).setOnClickListener(this);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_style);
    }

    /**
     * Stores the post values the buttons use, then shows the sheet. Call this rather than plain
     * show(); otherwise articleId is null and goes into request URLs as the text null.
     */
    public void showDialog(String articleId,String content,String url){
        this.articleId = articleId;
        this.content = content;
        this.url = url;
        this.show();
    }

    /**
     *  从后台获取分享信息并分享到指定平台
     */
    private void getInfo(SHARE_MEDIA type){
        // articleId and the platform constant's string form are appended unencoded, so each
        // platform asks for its own share details.
        String path = "https://api.sharesite.example/m/i/getShareInfo?cid="+articleId+"&share_to="+type + "&stype=" + "dy";
        // Method 0 is Volley's GET. The callback runs when the response or error arrives, after
        // onClick has already returned.
        new RequestUtils(mContext,TAG,path,0,null,new RequestUtils.RequestCallback() {
            @Override
            public void success(String response) {
                RequesrShareData result = GsonUtils.getResult(response,RequesrShareData.class);

                if(result != null){
                    if(result.getStatus() == 1){
                        ShareData data = result.getData();
                        // Only status 1 counts as success. The link, title and description go into
                        // the web card, and a thumbnail is attached only when img_path is
                        // non-empty.
                        UMWeb web = new UMWeb(data.getLink_url());
                        web.setTitle(data.getTitle());//标题
                        web.setDescription(data.getDesc());//描述
                        if(!TextUtils.isEmpty(data.getImg_path())){
                            UMImage umImage = new UMImage(  mContext,   data.getImg_path());
                            web.setThumb(umImage);
                        }

                        // Registers umShareListener to receive the platform's result. The sheet is
                        // dismissed once the share starts, while every failure branch below keeps
                        // it open for another try.
                        ShareAction shareAction = new ShareAction((Activity) mContext).setPlatform(type).withMedia(web).setCallback(umShareListener);
                        shareAction.share();
                        dismiss();
                    }else{
                        // Any other status shows the server's own info text.
                        Toast.makeText(mContext,result.getInfo()  ,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A null parse result gets the same network-error toast as a failed request.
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
     * 从后台获取分享链接
     *
     */
    private void getLinkUrl(){
        // Requests the info as a QQ share of this dynamic (stype=dy), and keeps only the link. A
        // failed or non-1 response leaves link_url and the clipboard unchanged.
        String path = "https://api.sharesite.example/m/i/getShareInfo?cid="+articleId+"&share_to="+ SHARE_MEDIA.QQ + "&stype=dy";
        new RequestUtils(mContext,TAG,path,Request.Method.GET, null ,new RequestUtils.RequestCallback() {
            @Override
            public void success(String response) {
                RequesrShareData result = GsonUtils.getResult(response,RequesrShareData.class);

                if(result != null){
                    if(result.getStatus() == 1){
                        ShareData data = result.getData();
                        link_url = data.getLink_url();
                        // The copy tap already put the text alone on the clipboard; the link is
                        // added once it arrives.
                        if(!TextUtils.isEmpty(link_url)){
                            ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(content + link_url);
                        }
                    }
                }
            }
            @Override
            public void fail(VolleyError error) {
            }
        });
    }


    /**
     *  后台统计分享成功
     */
    private void shareSuccess(SHARE_MEDIA share_media){
        // Records a completed share. It is sent only from onResult, and both callbacks are empty,
        // so its outcome never reaches the user.
        String path = "https://api.sharesite.example/m/i/shareSuccess";
        Map<String,String> map = new HashMap<>();
        map.put("cid",articleId);
        // share_media + "" sends the constant's string form, the same form getInfo puts in
        // share_to.
        map.put("share_to",share_media + "");
        new RequestUtils(mContext,TAG,path,Request.Method.POST, map ,new RequestUtils.RequestCallback() {
            @Override
            public void success(String response) {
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

            // Only onResult triggers shareSuccess. Errors and cancels are just toasted, and an
            // error's message is logged when a Throwable comes with it.
            Toast.makeText(mContext, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            shareSuccess(platform);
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
            case R.id.share_sina_lay://新浪
                getInfo(SHARE_MEDIA.SINA);
                break;
            case R.id.share_dowload_lay://视频下载
                // Download needs a non-empty url from showDialog. The sheet stays open either way.
                if(TextUtils.isEmpty(url)){
                    Toast.makeText(mContext,"当前没有视频可以下载",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mContext,"视频开始下载",Toast.LENGTH_SHORT).show();
                    doDownload(url);
                }
                break;
            case R.id.share_copy_lay://文字复制
                //调用系统粘贴板功能
                getLinkUrl();
                // getLinkUrl is asynchronous, so here link_url still holds a value from an earlier
                // response, or null on the first copy. With null, only the text is copied now, and
                // the callback rewrites the clipboard with text plus link once it arrives.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                //判断复制的视频是否有链接
                if(!TextUtils.isEmpty(link_url)){
                    cmb.setText(content + link_url);
                }else {
                    cmb.setText(content);
                }
                // This toast confirms the immediate copy, shown before the link request finishes.
                Toast.makeText(mContext,"复制成功",Toast.LENGTH_SHORT).show();
                break;
            case R.id.share_collection_lay://收藏
                // Collection and report both pass TYPE_DYNAMIC with the dynamic's id and close the
                // sheet. Download and copy leave it open.
                DialogUtils.postCollection(mContext,DialogUtils.TYPE_DYNAMIC,articleId);
                dismiss();
                break;
            case R.id.share_report_lay: //举报
                DialogUtils.getReportType(mContext, articleId, DialogUtils.TYPE_DYNAMIC);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 下载视频到外部存储的 Video 目录
     * @param url 视频地址
     */
    private void doDownload(String url){
        // 路径
        String path = Environment
                .getExternalStorageDirectory().getPath() + "/Video";

        // mkdir creates only the Video folder itself, directly under the external storage root.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // 获取当前时间
        Calendar now = Calendar.getInstance(Locale.CHINA);

        // Gives names of the form VIDEO_yyyyMMdd_kkmmss.mp4 (24-hour), so two downloads started in
        // the same second get the same file path.
        String videoName = DateFormat.format("yyyyMMdd_kkmmss", now).toString() + ".mp4";
        // 下载后的保存文件路径 --> 用于下载完毕后提示
        filepath = path+"/VIDEO_"+videoName;
        Log.e(TAG, "download file  path:" + filepath);
        // 开子线程进行下载 (url,线程数量 threadNum,文件保存路径 filepath,回调 mHandler)
        int threadNum = 5 ;
        // Five threads download into filepath, and the task reports back through mHandler.
        DownloadTask task = new DownloadTask(url,threadNum,filepath,mHandler);
        task.start();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that builds
     * the dialog. A message whose what is 1 shows the saved path; any other value is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //视频下载完毕
                    Toast.makeText(mContext,"视频"+filepath+"保存成功!",Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };
}
