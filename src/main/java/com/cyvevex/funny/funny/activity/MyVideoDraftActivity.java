/*
 * Lists the video uploads recorded in the local database for the current user. onCreate binds the
 * adapter to the shared items list once. onStart refills that same list from MyDataBaseUtils each
 * time and switches the empty-state layout on or off.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.MyPublishVideoAdapter;
import com.cyvevex.funny.funny.model.database.PubishVideoItem;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的视频：本机记录的视频上传及其状态，失败的可以重新发布
 */
public class MyVideoDraftActivity extends BaseActivity {

    /**
     * This is the same instance handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<PubishVideoItem> items = new ArrayList<>();
    private MyPublishVideoAdapter mAdapter;
    private View mNoMessagLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = View.inflate(this, R.layout.activity_my_video_draft, null);
        setMainView(mView);
        setMiddleTitle("我的视频");
        setShowBack(true);
        ListView mListView = (ListView) mView.findViewById(R.id.video_draft_list);
        mAdapter = new MyPublishVideoAdapter(this, items);
        mListView.setAdapter(mAdapter);
        mNoMessagLay = mView.findViewById(R.id.no_message_lay);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 每次回来都按数据库重新显示，上传状态可能已变
        items.clear();
        // A null result counts as no records.
        List<PubishVideoItem> list = MyDataBaseUtils.queryVideoDataList(SPUtils.getUserId(this));
        if (list != null) {
            items.addAll(list);
        }
        // The empty-state view shows only when no records were loaded.
        mNoMessagLay.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }
}
