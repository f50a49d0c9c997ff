/*
 * Lists six kinds of notice with their unread counts. ntypes, titles, counts and countViews are
 * parallel arrays indexed together. initView builds one row per index, getData refills counts from
 * the server each time the screen starts, and showCounts shows or hides each badge. Tapping a row
 * passes that index's count, type and title to MessageAttenActivity.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.event.MeInfoPointEvent;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import de.greenrobot.event.EventBus;

/**
 * 消息通知：关注、赞、评论、收藏、打赏、系统通知，每类显示未读条数（/m/u/getNoticeNum）。
 * 点开进入MessageAttenActivity（count为未读数，"0"时看历史；ntype；title）
 */
public class MessageListActivity extends BaseActivity {
    /**
     * Tag given to RequestUtils with each request.
     */
    private final String TAG = MessageListActivity.class.getSimpleName();

    private final String[] ntypes = {"att", "like", "cmt", "collect", "award", "sys"};
    private final String[] titles = {"关注", "赞", "评论", "收藏", "打赏", "系统通知"};
    /**
     * Counts are kept as the strings the server sends, in ntypes order; "0" means nothing is
     * unread and hides the badge.
     */
    private String[] counts = {"0", "0", "0", "0", "0", "0"};
    /**
     * Sized from ntypes and filled in initView, so showCounts must not run before initView.
     */
    private TextView[] countViews = new TextView[ntypes.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // 通知已经打开看了：“我的”的新消息红点（底栏和我的页）去掉
        EventBus.getDefault().post(new MeInfoPointEvent(false));
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_message_list, null);
        setMainView(mView);
        setMiddleTitle("消息通知");
        setShowBack(true);
        LinearLayout typeLay = (LinearLayout) mView.findViewById(R.id.message_type_lay);
        for (int i = 0; i < ntypes.length; i++) {
            // Inflated against typeLay for layout params but not attached, then added with
            // addView.
            View item = LayoutInflater.from(this).inflate(R.layout.message_list_item, typeLay, false);
            ((TextView) item.findViewById(R.id.message_type_name)).setText(titles[i]);
            countViews[i] = (TextView) item.findViewById(R.id.message_type_count);
            // Copy of i for the listener, which reads counts[index] at click time and so passes
            // the latest count, not the one from when the row was built.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MessageListActivity.this, MessageAttenActivity.class);
                    intent.putExtra("count", counts[index]);
                    intent.putExtra("ntype", ntypes[index]);
                    intent.putExtra("title", titles[index]);
                    startActivity(intent);
                }
            });
            typeLay.addView(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 看过之后未读数会变，回来时重新获取
        getData();
    }

    private void getData() {
        // A GET with no params; on failure the earlier counts stay on screen.
        new RequestUtils(this, TAG, "https://mapp.service.example/m/u/getNoticeNum", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestNoticeNumData resultData = GsonUtils.getResult(result, RequestNoticeNumData.class);
                // Counts change only for status 1 with non-null data; any other reply leaves them
                // as they were.
                if (resultData != null && resultData.status == 1 && resultData.data != null) {
                    NoticeNum num = resultData.data;
                    // Order must match ntypes: att, like, cmt, collect, award, sys.
                    String[] values = {num.att, num.like, num.cmt, num.collect, num.award, num.sys};
                    for (int i = 0; i < values.length; i++) {
                        // A missing or empty count becomes "0"; for example, a null sys gives "0",
                        // which hides the system badge.
                        counts[i] = TextUtils.isEmpty(values[i]) ? "0" : values[i];
                    }
                    showCounts();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }

    private void showCounts() {
        for (int i = 0; i < counts.length; i++) {
            // The test is an exact string match: "0" hides the badge, and any other text is shown
            // as it is.
            if ("0".equals(counts[i])) {
                countViews[i].setVisibility(View.GONE);
            } else {
                countViews[i].setVisibility(View.VISIBLE);
                countViews[i].setText(counts[i]);
            }
        }
    }

    /**
     * 回复：{status, info, data: NoticeNum}
     */
    static class RequestNoticeNumData {
        /**
         * Gson fills these fields by name from the reply; status 1 marks success.
         */
        int status;
        String info;
        NoticeNum data;
    }

    /**
     * 各类通知的未读条数
     */
    static class NoticeNum {
        /**
         * One string per notice kind, named like the ntypes keys.
         */
        String att;
        String like;
        String cmt;
        String collect;
        String award;
        String sys;
    }
}
