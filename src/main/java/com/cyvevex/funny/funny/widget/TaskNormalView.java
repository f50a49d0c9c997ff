/*
 * Builds the everyday task panel from task_nor_lay. setData shows or hides its rows from server
 * flags and fills in the login reward button. Taps open the profile editor, show a
 * ShareHBDialogBottom, or start a share. For a share, getShareInfo fetches the content over HTTP
 * for the chosen target and passes it to the Umeng ShareAction. The shared umShareListener then
 * reports the outcome and, on success, calls shareSuccess to post the target back to the server.
 * The Context must be an Activity, because ShareAction is built from it.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.EditUserInfoActivity;
import com.cyvevex.funny.funny.model.RequesrShareData;
import com.cyvevex.funny.funny.model.ShareData;
import com.cyvevex.funny.funny.model.Task;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务视图控件（普通视图）
 */
public class TaskNormalView implements View.OnClickListener {
    private final String TAG = TaskNormalView.class.getSimpleName();

    private Context mContext;
    private View mView;
    //补全资料
    private RelativeLayout lay0;
    //分享到微信
    private RelativeLayout lay1;
    //分享到微博
    private RelativeLayout lay2;
    //分享红包
    private RelativeLayout lay4;

    private TextView btn3;

    public TaskNormalView(Context mContext) {
        this.mContext = mContext;
        mView = LayoutInflater.from(mContext).inflate(R.layout.task_nor_lay, null);
        lay0 = (RelativeLayout) mView.findViewById(R.id.lay0);
        lay0.setOnClickListener(this);
        lay1 = (RelativeLayout) mView.findViewById(R.id.lay1);
        lay1.setOnClickListener(this);
        lay2 = (RelativeLayout) mView.findViewById(R.id.lay2);
        lay2.setOnClickListener(this);
        mView.findViewById(R.id.lay3).setOnClickListener(this);
        lay4 = (RelativeLayout) mView.findViewById(R.id.lay4);
        lay4.setOnClickListener(this);

        mView.findViewById(R.id.btn_0).setOnClickListener(this);
        mView.findViewById(R.id.btn_1).setOnClickListener(this);
        mView.findViewById(R.id.btn_2).setOnClickListener(this);
        btn3 = (TextView) mView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(this);
        mView.findViewById(R.id.btn_4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A row's layout and its button share a case, so either one triggers the same action. The
        // type string becomes the share_to query value and later also picks the platform.
        switch (v.getId()) {
            case R.id.lay0:
            case R.id.btn_0:
                intentBindNo();
                break;
            case R.id.lay1:
            case R.id.btn_1:
                getShareInfo("weixin");
                break;
            case R.id.lay2:
            case R.id.btn_2:
                getShareInfo("weibo");
                break;
            case R.id.lay4:
            case R.id.btn_4:
                new ShareHBDialogBottom(mContext).show();
                break;
        }
    }

    private void intentBindNo() {
        mContext.startActivity(new Intent(mContext, EditUserInfoActivity.class));
    }

    //获取分享信息
    private void getShareInfo(final String type) {
        // The type is appended to the query without encoding; only the two fixed strings from
        // onClick reach this method.
        new RequestUtils(mContext, TAG, "https://api.example/m/hd/getShareInfo?share_to=" + type, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequesrShareData resultData = GsonUtils.getResult(result, RequesrShareData.class);
                if (resultData != null) {
                    // Status 1 means the share content is present, and any other status shows the
                    // server's info text. A null parse result shows the same network toast as a
                    // failed request.
                    if (resultData.getStatus() == 1) {
                        ShareData data = resultData.getData();
                        UMWeb web = new UMWeb(data.getLink_url());
                        web.setTitle(data.getTitle());//标题
                        web.setDescription(data.getDesc());
                        // For "weixin", the title set just above is replaced by the description,
                        // so a WEIXIN_CIRCLE share carries desc as both title and description.
                        if ("weixin".equals(type)) {
                            web.setTitle(data.getDesc());
                        }
                        // The thumbnail is attached only when an image path is given; an empty or
                        // null path shares the link without one.
                        if (!TextUtils.isEmpty(data.getImg_path())) {
                            UMImage umImage = new UMImage(mContext, data.getImg_path());
                            web.setThumb(umImage);  //缩略图
                        }
                        // "weixin" maps to WEIXIN_CIRCLE and every other type maps to SINA. The
                        // reverse mapping in shareSuccess has to stay in step with this one.
                        ShareAction shareAction = new ShareAction((Activity) mContext).setPlatform("weixin".equals(type) ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.SINA)
                                .withMedia(web)
                                .setCallback(umShareListener);
                        shareAction.share();
                    } else {
                        Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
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

    /**
     * One listener is reused by every share. Only onResult reports back to the server; errors and
     * cancels just show a toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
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
     * 更新分享成功
     */
    private void shareSuccess(SHARE_MEDIA platform) {
        Map<String, String> map = new HashMap<String, String>();
        // Maps the platform back to a share_to value: WEIXIN_CIRCLE gives "weixin", and any other
        // platform, including SINA, gives "weibo". Both request callbacks are empty, so a failed
        // report is neither retried nor shown.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            map.put("share_to", "weixin");
        } else {
            map.put("share_to", "weibo");
        }
        new RequestUtils(mContext, TAG, "https://api.example/m/hd/shareSuccess", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
            }

            @Override
            public void fail(VolleyError volleyError) {
            }
        });
    }

    public View getView() {
        return mView;
    }

    /**
     * 设置数据
     */
    public void setData(Task task) {
        // A null task keeps the inflated state. Otherwise each flag shows its row only when it is
        // exactly "1"; "0", null or any other value sets GONE, so the row takes no space.
        if (task != null) {
            //补全资料
            lay0.setVisibility("1".equals(task.getComplete_info()) ? View.VISIBLE : View.GONE);
            //今日微信分享活动
            lay1.setVisibility("1".equals(task.getShare_wx_hd()) ? View.VISIBLE : View.GONE);
            //今日微博分享活动
            lay2.setVisibility("1".equals(task.getShare_wb_hd()) ? View.VISIBLE : View.GONE);
            //邀请用户注册
            lay4.setVisibility("1".equals(task.getInvite_reg()) ? View.VISIBLE : View.GONE);
            //每日登录奖励
            if ("0".equals(task.getLogin())) {
                // "0" means the daily login reward has already been taken, shown by the claimed
                // label on a gray background; any other value becomes the button text. A later
                // non-"0" call changes the text but leaves the gray background.
                btn3.setText("已领取");
                btn3.setBackgroundResource(R.drawable.round_solid_gray1);
            } else {
                btn3.setText(task.getLogin());
            }
        }
    }
}
