/*
 * Application subclass that creates process-wide objects at start-up. These are a Volley
 * RequestQueue whose URLs pass through ServerUrl.rewrite and are then percent-encoded, and a
 * DaoSession opened on the funny.db database. It also holds references to UI objects, namely an
 * unread-count TextView, a message list fragment and the current chat activity, which other
 * components set and read through the getters.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Application;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.cyvevex.funny.funny.activity.Chat2Activity;
import com.cyvevex.funny.funny.gen.DaoMaster;
import com.cyvevex.funny.funny.gen.DaoSession;
import com.cyvevex.funny.funny.utils.ServerUrl;

/**
 * 应用入口：建请求队列和数据库，保存聊天相关的当前界面（供 SocketService 读取）
 */
public class FunApplication extends Application {

    /**
     * 全局 Volley 请求队列
     */
    public static RequestQueue mRequestQueue;

    private static DaoSession daoSession;

    /**
     * 正在聊天的对方 uid，不在聊天界面时为 null
     */
    public String chatWhitId;

    /**
     * 首页消息未读数
     */
    private TextView point;

    /**
     * 消息页的消息列表
     */
    private Fragment messageInfoFragment;

    /**
     * 正在显示的聊天界面
     */
    private Chat2Activity chatActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // 出去的地址经 ServerUrl 改写（设置了 funny.server 时指向它）
        mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // 日期参数里的空格和搜索词里的汉字照 Android 的 HttpURLConnection 那样编码（UTF-8 百分号编码）
                return Uri.encode(ServerUrl.rewrite(originalUrl), "\"#$%&+,/:;<=>?@[\\]^`{|}");
            }
        }));
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "funny.db");
        // getDaoInstant returns null until this line has run.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }

    public TextView getPoint() {
        return point;
    }

    public void setPoint(TextView point) {
        this.point = point;
    }

    public Fragment getMessageInfoFragment() {
        return messageInfoFragment;
    }

    public void setMessageInfoFragment(Fragment messageInfoFragment) {
        this.messageInfoFragment = messageInfoFragment;
    }

    public Chat2Activity getChatActivity() {
        return chatActivity;
    }

    public void setChatActivity(Chat2Activity chatActivity) {
        this.chatActivity = chatActivity;
    }
}
