/*
 * Keeps the conversation list in step with the local database. refresh reloads the rows for the
 * stored user id, switches between the list and the empty layout, and posts the unread total. It
 * runs on every onStart and on every UnReadDataItem event, and the event's contents are ignored.
 * EventBus registration lasts from onCreate to onDestroy, longer than the view lives, so refresh
 * must cope with being called when there is no view.
 */
package com.cyvevex.funny.funny.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.MessageInfoAdapter;
import com.cyvevex.funny.funny.event.UnReadMessageEvent;
import com.cyvevex.funny.funny.model.database.UnReadDataItem;
import com.cyvevex.funny.funny.socket.SocketService;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.FunApplication;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 消息页的私信会话列表，来自本地的未读摘要表；聊天界面或推送改了摘要（EventBus发UnReadDataItem）时重新显示，
 * 并更新首页的未读总数
 */
public class MessageInfoFragment extends LeakCanaryFragment {

    /**
     * The adapter holds this very list, so it is cleared and refilled in place and never replaced.
     */
    private List<UnReadDataItem> items = new ArrayList<>();
    private MessageInfoAdapter mAdapter;
    private View mNoMessagLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_message_info, container, false);
        ListView mListView = (ListView) mView.findViewById(R.id.message_info_list);
        mAdapter = new MessageInfoAdapter(mContext, items);
        mListView.setAdapter(mAdapter);
        mNoMessagLay = mView.findViewById(R.id.no_message_lay);
        ((FunApplication) getActivity().getApplication()).setMessageInfoFragment(this);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    /**
     * 按数据库重新显示会话
     */
    public void refresh() {
        // An event can arrive after onCreate but before onCreateView, while the adapter is still
        // null; returning then avoids a crash.
        if (mAdapter == null || mContext == null) {
            return;
        }
        String myId = SPUtils.getUserId(mContext);
        items.clear();
        List<UnReadDataItem> list = MyDataBaseUtils.queryMsgDataList(myId);
        if (list != null) {
            items.addAll(list);
        }
        // For example, a query that returns nothing, or null, leaves items empty and shows the
        // no-message layout.
        mNoMessagLay.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        // Posted on every refresh, even when nothing changed; the count comes from SocketService
        // for this user, not from items.size().
        EventBus.getDefault().post(new UnReadMessageEvent(SocketService.getUnReadAmount(myId)));
    }

    /**
     * EventBus delivers this on the main thread because of the method-name convention, so refresh
     * can touch views directly.
     */
    public void onEventMainThread(UnReadDataItem item) {
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
