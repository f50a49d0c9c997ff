/*
 * Shows a paged list of items fetched over HTTP from the "path" argument, with pull-to-refresh and
 * load-more. The fragment inflates its view once, keeps it in mView and reuses it on later
 * onCreateView calls, so list state survives. Each successful response appends to the shared items
 * list, stores the server's next page number and re-arms loading. The scroll listener requests the
 * next page when the list bottom is reached. Pull-to-refresh clears the list and starts again from
 * page 1. Glide image loading is paused while the list flings and while the fragment is not
 * visible.
 */
package com.cyvevex.funny.funny.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.InvoFragmentAdapter;
import com.cyvevex.funny.funny.model.InvoData;
import com.cyvevex.funny.funny.model.InvoItem;
import com.cyvevex.funny.funny.model.RequestInVoData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MeInvoFragment extends LeakCanaryFragment
{
    /**
     * Used as the request tag passed to RequestUtils.
     */
    private final String TAG=MeInvoFragment.class.getSimpleName();
    private View mView;
    private String path,deletePath;
    private InvoFragmentAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout mNoMessagLay;
    private PullRefreshLayout mRefreshLayout;
    /**
     * Appended directly to path for each request. A value of 0 from the server stops further
     * load-more in onScroll.
     */
    private int nextPage=1;
    /**
     * Gate for load-more. It becomes true only after a response with a non-null list and is
     * cleared before each load-more request.
     */
    private boolean isGetMore=false;
    /**
     * The same list instance is handed to the adapter and appended in place, so every change is
     * followed by notifyDataSetChanged.
     */
    private List<InvoItem> items=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView==null){
            if (getArguments()!=null){
                Bundle bundle=getArguments();
                // An empty default makes initData do nothing, including not showing the dialog.
                path=bundle.getString("path","");
                deletePath=bundle.getString("deletePath","");
            }
            mView=inflater.inflate(R.layout.fragment_me_invo,container,false);
            ListView mListview=(ListView)mView.findViewById(R.id.invo_listview);
            mAdapter=new InvoFragmentAdapter(mContext,items,deletePath);
            mListview.setAdapter(mAdapter);

            mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i)
                {
                    switch (i) {
                        case SCROLL_STATE_FLING://滚动
                            Glide.with(mContext).pauseRequests();
                            break;
                        case SCROLL_STATE_IDLE://静止不动
                            Glide.with(mContext).resumeRequests();
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL://触摸滚动
                            Glide.with(mContext).resumeRequests();
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the last row is on screen. For example, first visible 10 plus 5
                    // visible equals a total of 15.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        if (isGetMore&&nextPage!=0){
                            // The flag is cleared before requesting, so the repeated onScroll
                            // calls while the bottom stays visible do not start duplicate
                            // requests.
                            isGetMore=false;
                            initData();
                        }
                    }
                }
            });
            mRefreshLayout=(PullRefreshLayout)mView.findViewById(R.id.refresh_lay);
            mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Old rows are dropped first so page 1 is not appended after the previous
                    // contents.
                    if (items.size()>0){
                        items.clear();
                        mAdapter.notifyDataSetChanged();
                        isGetMore=false;
                    }
                    nextPage=1;
                    initData();
                }
            });
            mNoMessagLay=(RelativeLayout)mView.findViewById(R.id.no_message_lay);
            mLoadingDialog=new LoadingDialog(mContext);
            initData();
        }else {
            // A View can have only one parent, so the cached view is detached before the container
            // adds it again.
            if (mView.getParent()!=null){
                ((ViewGroup)mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    private void initData(){
        if (!TextUtils.isEmpty(path)){
            mLoadingDialog.show();
            // The URL is path followed by the page number. For example, nextPage 3 yields path +
            // "3".
            new RequestUtils(mContext, TAG, path + nextPage, Request.Method.GET, null, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    // The refresh spinner and loading dialog are stopped on both success and
                    // failure.
                    if (mRefreshLayout!=null)mRefreshLayout.setRefreshing(false);
                    mLoadingDialog.hide();
                    RequestInVoData resultData= GsonUtils.getResult(result,RequestInVoData.class);
                    if (resultData!=null&&resultData.getData()!=null){
                        InvoData data=resultData.getData();
                        // If data or its list is null, isGetMore stays false and no more pages
                        // load until a pull-to-refresh.
                        if (data.getDataList()!=null){
                            items.addAll(data.getDataList());
                            DialogUtils.showNoLay(items.size(),mRefreshLayout,mNoMessagLay);
                            // The server's next page replaces the counter. 0 ends paging.
                            nextPage=data.getNextPage();
                            isGetMore=true;
                            mAdapter.setUserInfo(data.getUid(),data.getHeader_path());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void fail(VolleyError volleyError) {
                    if (mRefreshLayout!=null)mRefreshLayout.setRefreshing(false);
                    mLoadingDialog.hide();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Glide.with can throw IllegalArgumentException here. It is caught and printed so the
        // visibility callback does not crash.
        try {
            if (isVisibleToUser) {
                Glide.with(this).resumeRequests();
            } else {
                Glide.with(this).pauseRequests();
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }
}
