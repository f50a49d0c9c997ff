package com.cyvevex.funny.funny.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.cyvevex.funny.funny.activity.Chat2Activity;
import com.cyvevex.funny.funny.event.UnReadMessageEvent;
import com.cyvevex.funny.funny.model.RequestIMPushData;
import com.cyvevex.funny.funny.model.database.UnReadDataItem;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.FunApplication;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 私信推送：登录后由MainActivity开启，聊天界面打开时重开。
 * 代码里没有推送服务器的地址，所以不建连接；推来的消息（RequestIMPushData的json）由启动本服务的Intent
 * 以 extra "message" 带入。正在和发送者聊天时交给聊天界面，否则记入未读摘要并更新未读总数
 */
public class SocketService extends Service {

    public static final String EXTRA_MESSAGE = "message";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE)) {
            onMessage(intent.getStringExtra(EXTRA_MESSAGE));
        }
        return START_STICKY;
    }

    /**
     * 处理一条推送来的私信
     */
    public void onMessage(String json) {
        RequestIMPushData im = GsonUtils.getResult(json, RequestIMPushData.class);
        if (im == null || TextUtils.isEmpty(im.getSrc_uid())) {
            return;
        }
        FunApplication application = (FunApplication) getApplication();
        Chat2Activity chatActivity = application.getChatActivity();
        if (chatActivity != null && im.getSrc_uid().equals(application.chatWhitId)) {
            // 聊天界面自己显示、置已读并存库
            chatActivity.refreshMessage(im);
            return;
        }
        String myId = SPUtils.getUserId(this);
        UnReadDataItem item;
        List<UnReadDataItem> list = MyDataBaseUtils.queryMsgDataList(im.getSrc_uid(), myId);
        if (list != null && list.size() > 0) {
            item = list.get(0);
            item.setCount(String.valueOf(parseCount(item.getCount()) + 1));
        } else {
            item = new UnReadDataItem();
            item.setUid(im.getSrc_uid());
            item.setMid(myId);
            item.setCount("1");
        }
        if (!TextUtils.isEmpty(im.getSrc_nick_name())) {
            item.setNick_name(im.getSrc_nick_name());
        }
        if (!TextUtils.isEmpty(im.getSrc_header_path())) {
            item.setHeader_path(im.getSrc_header_path());
        }
        item.setLast_at(shortTime(im.getCreate_at()));
        if (!TextUtils.isEmpty(im.getTxt_content())) {
            item.setLast_content(im.getTxt_content());
        } else if (!TextUtils.isEmpty(im.getImg_path())) {
            item.setLast_content("图片");
        } else if (!TextUtils.isEmpty(im.getVoice_path())) {
            item.setLast_content("语音");
        } else if (!TextUtils.isEmpty(im.getVideo_path())) {
            item.setLast_content("视频");
        }
        if (item.getId() != null) {
            MyDataBaseUtils.updateMsgData(item);
        } else {
            MyDataBaseUtils.insertMsgData(item);
        }
        EventBus.getDefault().post(item);
        EventBus.getDefault().post(new UnReadMessageEvent(getUnReadAmount(myId)));
    }

    /**
     * 自己（mid）所有会话的未读条数之和
     */
    public static int getUnReadAmount(String mid) {
        int amount = 0;
        List<UnReadDataItem> list = MyDataBaseUtils.queryMsgDataList(mid);
        if (list != null) {
            for (UnReadDataItem item : list) {
                amount += parseCount(item.getCount());
            }
        }
        return amount;
    }

    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 变成 "MM-dd HH:mm"，与聊天界面写的摘要时间一致
     */
    private String shortTime(String createAt) {
        if (createAt != null && createAt.indexOf("-") >= 0 && createAt.lastIndexOf(":") > createAt.indexOf("-")) {
            return createAt.substring(createAt.indexOf("-") + 1, createAt.lastIndexOf(":"));
        }
        return createAt;
    }
}
