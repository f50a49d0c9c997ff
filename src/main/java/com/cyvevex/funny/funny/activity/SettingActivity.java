/*
 * Settings screen: it inflates the layout, routes every row click through onClick, and shows the
 * cache size and app version. For a logged-in user it labels the bottom button as logout and
 * fetches the server-side settings, which setData copies into SPUtils. Otherwise it hides the
 * logged-in sections and makes no request. Clearing the cache deletes the internal and, when
 * mounted, external cache directories, then re-measures them for the label. Logout posts to the
 * server and, on status 1, wipes stored credentials, broadcasts FindFreshEvent, reopens
 * MainActivity and finishes; activity results are forwarded to UMShareAPI.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareAPI;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.event.FindFreshEvent;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.RequestSettingData;
import com.cyvevex.funny.funny.model.SettingData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.AppUpdater;
import com.cyvevex.funny.funny.widget.ShareAppToFriendsDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;

/**
 * usage:设置
 */
public class SettingActivity extends BaseActivity {
    private final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Built on the first share click and reused for later ones, so repeated clicks show the same
     * dialog instance.
     */
    private ShareAppToFriendsDialog dialog;
    /**
     * Kept as a field because onClick must refresh this label after the cache is cleared.
     */
    private TextView mTvClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_setting, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.setting_title));
        setShowBack(true);

        TextView tvLogin = ((TextView) mView.findViewById(R.id.setting_tv_login));
        // The activity itself is the listener for this and every row below, so all taps end up in
        // the onClick switch keyed by view id.
        tvLogin.setOnClickListener(this);
        mView.findViewById(R.id.bind_no_lay).setOnClickListener(this);//绑定编号
        mView.findViewById(R.id.edit_info_lay).setOnClickListener(this);//编辑资料
        mView.findViewById(R.id.modify_pw_lay).setOnClickListener(this);//修改密码
        mView.findViewById(R.id.message_notify_lay).setOnClickListener(this);//消息提醒
        mView.findViewById(R.id.online_status_lay).setOnClickListener(this);//在线状态
        mView.findViewById(R.id.blacklist_lay).setOnClickListener(this);//黑名单
        mView.findViewById(R.id.privacy_set_lay).setOnClickListener(this);//亲密设置
        mView.findViewById(R.id.delete_cache_lay).setOnClickListener(this);//删除缓存
        mView.findViewById(R.id.advice_back_lay).setOnClickListener(this);//意见反馈
        mView.findViewById(R.id.new_application_lay).setOnClickListener(this);//新版应用
        mView.findViewById(R.id.about_me_lay).setOnClickListener(this);//关于我们
        mView.findViewById(R.id.share_friend_lay).setOnClickListener(this);//分享给朋友
        RelativeLayout bottomLay = (RelativeLayout) mView.findViewById(R.id.setting_bottom_lay);
        LinearLayout logedLayout = (LinearLayout) mView.findViewById(R.id.loged_show_layout);
        LinearLayout logedLay = (LinearLayout) mView.findViewById(R.id.loged_show_lay);
        LinearLayout topLay = (LinearLayout) mView.findViewById(R.id.top_lay);

        // The login flag from SPUtils picks the layout state once, when the view is built; it is
        // not re-checked while the screen stays open.
        if (SPUtils.getLoginStatus(this)) {
            tvLogin.setText(R.string.setting_logout);
            initData();
        } else {
            // A logged-out user sees none of these four sections and initData is never called, so
            // no settings request goes out.
            bottomLay.setVisibility(View.GONE);
            logedLayout.setVisibility(View.GONE);
            logedLay.setVisibility(View.GONE);
            topLay.setVisibility(View.GONE);
        }
        mTvClear = (TextView) mView.findViewById(R.id.tv_clear);
        // Walks both cache trees synchronously while the view is built, so the label reflects the
        // size at the moment the screen opens.
        mTvClear.setText(getTotalCacheSize(this));
        TextView mTvVersion = (TextView) mView.findViewById(R.id.tv_version);
        mTvVersion.setText(StringUtils.getInstance().getVersion(this));
    }

    /**
     * usage: 加载页面数据
     */
    private void initData() {
        // A GET with no parameters; a failed request is ignored, so the values already stored in
        // SPUtils stay as they were.
        new RequestUtils(this, TAG, "https://api.app.example/m/us/getMySetting", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestSettingData settingData = GsonUtils.getResult(result,
                        RequestSettingData.class);
                // A response that does not parse, or parses without a data object, leaves local
                // settings untouched.
                if (settingData != null) {
                    if (settingData.getData() != null) {
                        setData(settingData.getData());
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }


    /**
     * usage: 设置值
     */
    private void setData(SettingData data) {
        // Each switch-style field is stored as true only when it equals "0"; any other non-empty
        // value, for example "1", stores false.
        String ON = "0";//照目前情况，都是0开启
        // Null or empty fields are skipped rather than written, so a partial response keeps the
        // earlier local value for that setting.
        if (!TextUtils.isEmpty(data.getMsg_push_shock())) {
            SPUtils.setHaveShake(ON.equals(data.getMsg_push_shock()), this);//收消息震动
        }
        if (!TextUtils.isEmpty(data.getMsg_push_voice())) {
            SPUtils.setHaveVoice(ON.equals(data.getMsg_push_voice()), this);//收消息响铃
        }
        if (!TextUtils.isEmpty(data.getMsg_push_receive())) {
            SPUtils.setHavePush(ON.equals(data.getMsg_push_receive()), this);//收消息推送通知
        }
        if (!TextUtils.isEmpty(data.getMsg_free_night())) {
            SPUtils.setHaveNightNo(ON.equals(data.getMsg_free_night()), this);//夜间免打扰模式
        }
        if (!TextUtils.isEmpty(data.getSec_rec_stranger())) {
            SPUtils.setAcceptStranger(ON.equals(data.getSec_rec_stranger()), this);//接受陌生人消息
        }
        if (!TextUtils.isEmpty(data.getSec_view_dy())) {
            // The two visibility fields are stored as the raw server string rather than mapped to
            // a boolean.
            SPUtils.setDyLookStyle(data.getSec_view_dy(), this);//动态访问权限
        }
        if (!TextUtils.isEmpty(data.getSec_view_photo())) {
            SPUtils.setAlbumLoolStyle(data.getSec_view_photo(), this);//相册访问权限
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bind_no_lay://绑定编号
                startActivity(new Intent(this, BindNoActivity.class));
                break;
            case R.id.edit_info_lay://编辑资料
                startActivity(new Intent(this, EditUserInfoActivity.class));
                break;
            case R.id.modify_pw_lay://修改密码
                startActivity(new Intent(this, ModifyPWActivity.class));
                break;
            case R.id.message_notify_lay://消息提醒
                startActivity(new Intent(this, MessageNotifActivity.class));
                break;
            case R.id.online_status_lay://在线状态
                startActivity(new Intent(this, OnLineStatusActivity.class));
                break;
            case R.id.blacklist_lay://黑名单
                startActivity(new Intent(this, BlackListActivity.class));
                break;
            case R.id.privacy_set_lay://亲密设置
                startActivity(new Intent(this, IntimityActivity.class));
                break;
            case R.id.delete_cache_lay://删除缓存
                // The size is re-read after deletion, so anything that could not be removed still
                // shows in the label.
                clearAllCache(this);
                mTvClear.setText(getTotalCacheSize(this));
                break;
            case R.id.advice_back_lay://意见反馈
                startActivity(new Intent(this, AdviceBackActivity.class));
                break;
            case R.id.new_application_lay://新版应用
                //去检测更新
                new AppUpdater(this).checkUpdate(false);
                break;
            case R.id.about_me_lay://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.share_friend_lay: //分享给朋友
                // Lazy creation means the dialog costs nothing until the user first chooses to
                // share.
                if (dialog == null) {
                    dialog = new ShareAppToFriendsDialog(SettingActivity.this);
                }
                dialog.show();
                break;
            case R.id.setting_tv_login://登入,退出
                toLogOut();
                break;

            default:
                break;
        }
    }

    /**
     * usage: 退出操作
     */
    private void toLogOut() {
        // 1 is Volley's Request.Method.POST; no parameters are sent, and the callback decides
        // whether local state is cleared.
        new RequestUtils(this, TAG, "https://api.app.example/m/u/logout", 1, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result,
                        RequestResultData.class);
                if (resultData != null) {
                    // Only status 1 counts as a successful logout; the login flag and the stored
                    // user fields are reset to false and empty strings.
                    if (resultData.getStatus() == 1) {
                        SPUtils.setLoginStatus(false, SettingActivity.this);
                        SPUtils.setUserId("", SettingActivity.this);
                        SPUtils.setUserPw("", SettingActivity.this);
                        SPUtils.setUserNO("", SettingActivity.this);
                        SPUtils.setToken("", SettingActivity.this);
                        SPUtils.setUserHeaderImg("", SettingActivity.this);
                        // 发送一个更改了登录状态事件
                        EventBus.getDefault().post(new FindFreshEvent());
                        Intent intent = new Intent(SettingActivity.this, MainActivity
                                .class);
                        // Passes 3 under the key fragmentsort for MainActivity to read.
                        intent.putExtra("fragmentsort", 3);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from MainActivity does not
                        // return to a settings page built for the logged-in user.
                        finish();
                    } else {
                        // Any other status shows the server's own info text and leaves the user
                        // logged in.
                        Toast.makeText(SettingActivity.this, resultData.getInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An unparseable reply and a network failure both show the same fixed failure
                    // message.
                    Toast.makeText(SettingActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(SettingActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 获得缓存大小
     */
    public String getTotalCacheSize(Context context) {
        String cacheSize;
        try {
            long cacheSizeLong = 0;
            // Internal cache is always counted; its size seeds the total before the external part
            // is added.
            cacheSizeLong = getFolderSize(context.getCacheDir());
            // External cache is counted only when storage is mounted, matching the condition
            // clearAllCache uses when deleting.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSizeLong += getFolderSize(context.getExternalCacheDir());
            }
            cacheSize = getFormatSize(cacheSizeLong);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while measuring falls back to the same "0K" text that getFormatSize
            // gives for sizes under 1 KB.
            cacheSize = "0K";
        }
        return cacheSize;
    }


    /**
     * 清除缓存
     */
    public void clearAllCache(Context context) {
        // deleteDir removes the directory itself as well as its contents; its boolean result is
        // ignored here.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }


    /**
     * Depth-first delete: children go first, since a directory can only be removed once it is
     * empty. The first child that fails to delete aborts the walk and returns false, leaving the
     * remaining entries in place. A null dir returns false.
     */
    private boolean deleteDir(File dir) {
        boolean succ = false;
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return succ;
                    }
                }
            }
            // Reached for plain files, and for directories whose children were all deleted.
            succ = dir.delete();
        }
        return succ;
    }


    /**
     * 获取文件大小
     */
    public long getFolderSize(File file) throws Exception {
        // Recursive byte total: directories recurse and files add their length. An exception such
        // as a null file or listing is caught here and the sum reached so far is returned, so a
        // missing external cache dir contributes 0.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Divides by 1024 per unit and reports the first unit whose value is at least 1, rounded
     * half-up to two decimals. For example, 1536 bytes gives 1.5 KB, so "1.50KB"; 5242880 bytes
     * gives 5 MB, so "5.00MB". Anything under 1024 bytes returns "0K".
     */
    public String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Converting through Double.toString makes the BigDecimal hold the decimal value the
            // double prints as before rounding.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Unlike the branches above, this builds the BigDecimal from the double directly, not
        // through Double.toString.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share library so a share started from the dialog can complete
        // its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
