/*
 * Lists the user's friends alphabetically, with letter section headers, a side letter bar that
 * jumps to a section, and a swipe action that unfollows a friend. getData chains one request per
 * page, calling itself until the server reports no next page. Only then does initData assign sort
 * letters, sort, insert header rows and attach a new adapter. Pull-to-refresh goes through
 * onRefresh and onLoad: they clear the shown list and items, then repeat the whole fetch from page
 * 1. The swipe action sends a follow request with cancel set and removes the row locally.
 */
package com.cyvevex.funny.funny.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.SearchMyFriendsActivity;
import com.cyvevex.funny.funny.adapter.FriendsListAdapter;
import com.cyvevex.funny.funny.message_swipe.PullToRefreshSwipeMenuListView;
import com.cyvevex.funny.funny.message_swipe.pulltorefresh.interfaces.IXListViewListener;
import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenu;
import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenuItem;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.OnMenuItemClickListener;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.SwipeMenuCreator;
import com.cyvevex.funny.funny.message_swipe.util.RefreshTime;
import com.cyvevex.funny.funny.model.FriendItem;
import com.cyvevex.funny.funny.model.RequestGetFriendsData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.PinyinComparator;
import com.cyvevex.funny.funny.widget.SideBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserFriendFragment extends LeakCanaryFragment implements IXListViewListener {
    private final String TAG = UserFriendFragment.class.getSimpleName();
    private View mView;
    private PullToRefreshSwipeMenuListView mListView;
    private FriendsListAdapter mAdapter;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * After initData, holds the sorted friends with header rows inserted; before that, the raw
     * records appended page by page.
     */
    private List<FriendItem> items = new ArrayList<>();
    /**
     * Every fetched friend record, appended on each successful page and kept apart from the header
     * rows added to items.
     */
    private List<FriendItem> initItems = new ArrayList<>();
    private RelativeLayout mNoMessagLay;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so the full friend fetch runs only on first creation;
        // a reused view is removed from its previous parent before being returned.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_user_friend, container, false);
            initView();
            getData();
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    private void initView() {
        pinyinComparator = new PinyinComparator();
        SideBar mSideBar = (SideBar) mView.findViewById(R.id.sidrbar);
        TextView mTvDialog = (TextView) mView.findViewById(R.id.dialog);
        // The side bar is given this TextView to show the touched letter.
        mSideBar.setTextView(mTvDialog);

        //设置右侧触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 列表尚未加载完成时没有适配器
                if (mAdapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });

        mListView = (PullToRefreshSwipeMenuListView) mView.findViewById(R.id.name_list);

        // A search row added as a list header; tapping it opens SearchMyFriendsActivity instead of
        // filtering in place.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.message_search_view, null);

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchMyFriendsActivity.class));
            }
        });

        mListView.addHeaderView(headView);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets a single red delete item 100dp wide, which is why onMenuItemClick acts
            // on index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        mContext);
                // set item background
                openItem.setBackground(R.color.red);
                // set item width
                openItem.setWidth(IntegerUtils.dp2px(100, mContext));
                // set a icon
                openItem.setIcon(R.mipmap.unread_delete);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(mMenuItemClickListener);

        // Only pull-down refresh is used, because all pages are already loaded by chained
        // requests.
        mListView.setPullRefreshEnable(true);
        // 不启用上拉加载
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        mLoadingDialog = new LoadingDialog(mContext);
    }

    /**
     * The order matters: filledData sets each sort letter, sorting groups equal letters, and
     * addData relies on that grouping to insert one header per letter.
     */
    private void initData() {
        //根据a-z进行排序源数据
        filledData(items);
        Collections.sort(items, pinyinComparator);
        addData(items);
        mAdapter = new FriendsListAdapter(mContext, items);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Inserts a header row before the first item of each run of equal sort letters. The size is
     * re-read every pass because the list grows. Sorted letters A, A, B become hA, A, A, hB, B:
     * i=0 inserts hA, and i=1 then compares A with hA and finds them equal. At i=3, B differs from
     * A, so hB is inserted there, and the B that moved to i=4 matches hB.
     */
    private void addData(List<FriendItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if(list.size()>0) {
                if (i == 0) {
                    FriendItem item = new FriendItem();
                    item.setSortLetters(list.get(i).getSortLetters());
                    item.setTitleName(list.get(i).getSortLetters());
                    list.add(0,item);
                }else{
                    if(!list.get(i).getSortLetters().equals(list.get(i-1).getSortLetters())){
                        FriendItem item = new FriendItem();
                        item.setSortLetters(list.get(i).getSortLetters());
                        item.setTitleName(list.get(i).getSortLetters());
                        list.add(i,item);
                    }
                }
            }
        }
    }

    private int nextPage = 1;
    private LoadingDialog mLoadingDialog;

    /**
     * Each success with a nonzero nextPage calls getData again, so pages load one after another,
     * and the list is only built once the last page arrives. The loading dialog is shown for each
     * page.
     */
    private void getData() {
        mLoadingDialog.show();
        String path = "https://service.example/m/u/getMyFriends?page=" + nextPage;
        new RequestUtils(mContext, TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                mListView.stopRefresh();
                mLoadingDialog.hide();

                RequestGetFriendsData resultData = GsonUtils.getResult(result, RequestGetFriendsData.class);
                if (resultData != null && resultData.getData() != null) {
                    // Empty-state visibility is set from the running total, so it can change as
                    // later pages arrive.
                    items.addAll(resultData.getData().getDataList());
                    if(items.size()>0){
                        mNoMessagLay.setVisibility(View.GONE);
                    }else{
                        mNoMessagLay.setVisibility(View.VISIBLE);
                    }
                    initItems.addAll(resultData.getData().getDataList());
                    nextPage = resultData.getData().getNextPage();
                    if (nextPage != 0) {
                        getData();
                    } else {
                        initData();
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                mListView.stopRefresh();
                mLoadingDialog.hide();
            }
        });
    }

    /**
     * Handles swipe-menu taps for the delete item.
     */
    private OnMenuItemClickListener mMenuItemClickListener = new OnMenuItemClickListener() {

        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            switch (index) {
                case 0:
                    // The row is removed and the list redrawn right away; the result of the
                    // unfollow request only shows a toast.
                    cancel(items.get(position));
                    items.remove(position);
                    mAdapter.notifyDataSetChanged();

                    break;

                case 1:
                    break;
            }
        }
    };

    /**
     * 取消关注该好友
     *
     * @param friendItem
     */
    private void cancel(FriendItem friendItem) {
        // Unfollow uses the follow endpoint with cancel set to 1 and the friend's fid.
        Map<String, String> map = new HashMap<>();
        map.put("fid", friendItem.getFid());
        map.put("cancel", "1");

        new RequestUtils(mContext, TAG, "https://service.example/m/u/follow", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null) {
                    // A status of 1 means success; any other status shows the server's info text.
                    if (resultData.getStatus() == 1) {
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the first character of nick_name_sort in upper case as the sort letter, and uses "#"
     * when it is empty or not A to Z. For example, zhang gives Z, while 3abc gives 3, which fails
     * the match and becomes "#".
     */
    private void filledData(List<FriendItem> date) {
        if (date != null) {
            for (int i = 0; i < date.size(); i++) {
                FriendItem sortModel = date.get(i);
                //获取字符串的首字母
                String pinyin = sortModel.getNick_name_sort();
                if (TextUtils.isEmpty(pinyin)) {
                    pinyin = "#";
                } else {
                    pinyin = pinyin.substring(0, 1).toUpperCase();
                }
                if (pinyin.matches("[A-Z]")) {
                    sortModel.setSortLetters(pinyin.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            }
        }

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<FriendItem> filterDateList = new ArrayList<FriendItem>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = initItems;
        } else {
            filterDateList.clear();
            for (FriendItem sortModel : items) {
                String name = sortModel.getNick_name();
                if (name.contains(filterStr) || sortModel.getNick_name_sort().contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        addData(filterDateList);
        mAdapter.updateListView(filterDateList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Image loading is resumed when the page becomes visible and paused when it is hidden.
        // This hint can arrive before the fragment is attached, and Glide then throws
        // IllegalArgumentException, which is caught and only printed.
        super.setUserVisibleHint(isVisibleToUser);
        //可见时恢复图片加载，不可见时暂停
        try {
            if (isVisibleToUser) {
                Glide.with(this).resumeRequests();
            } else {
                Glide.with(this).pauseRequests();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // After a 200 ms delay, the current time is stored as month-day hour:minute for the
        // refresh header, and then the list is reloaded.
        mView.postDelayed(new Runnable() {

            @Override
            public void run() {
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(mContext, df.format(new Date()));
                onLoad();
            }
        }, 200);
    }

    /**
     * Pull-up loading is disabled in initView, so this callback does nothing.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * The stored time is shown first. The adapter is emptied so no stale rows stay on screen
     * during the reload, and items is cleared so the chained fetch from page 1 rebuilds it.
     * stopRefresh happens in getData's callbacks.
     */
    private void onLoad() {

        mListView.setRefreshTime(RefreshTime.getRefreshTime(mContext));

        if (mAdapter != null) {
            mAdapter.updateListView(new ArrayList<FriendItem>());
        }
        if(items.size()>0){
            items.clear();
        }
        nextPage = 1;
        getData();

    }
}
