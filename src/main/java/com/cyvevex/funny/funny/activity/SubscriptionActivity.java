/*
 * Shows one category's content in a list: a category header, then works, loaded from viewCategory
 * and extended page by page from getCatContents as the list reaches its end. The list rows live in
 * datas, which the adapter shares, so every change is followed by notifyDataSetChanged. Paging is
 * controlled by three fields: isGetMore lets one request through, nextPage names the page, and
 * pageGeneration lets results that arrive after a refresh be thrown away. Pull-to-refresh and the
 * refresh button both go through onRefresh, which clears the list and reloads page one. A gift
 * list is loaded once into a bottom dialog that rows can open through showGiftDialog.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.WorkAdapter;
import com.cyvevex.funny.funny.click_good.FavorLayout;
import com.cyvevex.funny.funny.model.Cats;
import com.cyvevex.funny.funny.model.GiftItem;
import com.cyvevex.funny.funny.model.NoComments;
import com.cyvevex.funny.funny.model.RequestGiftData;
import com.cyvevex.funny.funny.model.RequestSortDetailData;
import com.cyvevex.funny.funny.model.RequestSubSortData;
import com.cyvevex.funny.funny.model.SortDetail;
import com.cyvevex.funny.funny.model.SubCats;
import com.cyvevex.funny.funny.model.SubSortWork;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.widget.GiftDialogBottom;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends AppCompatActivity implements  View.OnClickListener, PullRefreshLayout.OnRefreshListener{
    private final String TAG = SubscriptionActivity.class.getSimpleName();
    private SubCats mCat;
    private String cid;
    private int indext;
    /**
     * Filled by initData. Index 0 holds the SubCats header and the works follow it; if there are
     * no works, a NoComments placeholder comes after the header instead.
     */
    private List<Object> datas = new ArrayList<>();
    private WorkAdapter adapter;
    private RelativeLayout mTitleLay;
    private TextView subName;
    /**
     * Page to ask for next. It starts at 2 because viewCategory already returns the first page.
     * The scroll listener only requests a page when this is not 0.
     */
    private int nextPage = 2;
    private PullRefreshLayout mRefreshLayout;
    private LoadingDialog mLoadingDialog;
    /**
     * One-shot gate for paging. It is cleared just before a page request goes out and is set again
     * only when a response reports a further page. Without this, repeated onScroll calls at the
     * bottom would fire duplicate requests.
     */
    private boolean isGetMore = false;
    /**
     * Incremented by onRefresh. getDataNext captures the value, so responses to page requests made
     * before a refresh no longer match and are dropped.
     */
    private int pageGeneration = 0;
    private GiftDialogBottom giftDialog;
    private List<GiftItem> giftItems =new ArrayList<>();
    private String balance;
    /**
     * Query fragment added to later page requests. It is empty until the refresh button sets it to
     * "refresh=1", and it is never reset after that.
     */
    private String refresh ="";
    private ImageView freshBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_bg));
        if(Build.VERSION.SDK_INT>19) {
            View topBg = findViewById(R.id.my_top_view);
            topBg.setVisibility(View.GONE);
        }
        if(getIntent()!=null){
            cid = getIntent().getStringExtra("cid");
            // If the intent has no "index" extra, the default is 1. The value is handed to the
            // adapter through setSubIndex.
            indext = getIntent().getIntExtra("index", 1);
        }
        initView();
        initData("");
        initAwardsData();
    }

    private void initView(){
        mTitleLay = (RelativeLayout) findViewById(R.id.sub_title_layout);
        mTitleLay.setAlpha(0);
        findViewById(R.id.sub_back).setOnClickListener(this);
        findViewById(R.id.sub_input).setOnClickListener(this);
        subName = (TextView) findViewById(R.id.sub_top_name);
        FavorLayout mFavorLayout = (FavorLayout) findViewById(R.id.click_like);
        ListView mListView = (ListView) findViewById(R.id.sub_listview);
        adapter = new WorkAdapter(mFavorLayout,this,datas,null);
        adapter.setSubIndex(indext);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops, image loads resume and all video players are
                        // released. A fling pauses image loads, and touch scrolling resumes them.
                        Glide.with(SubscriptionActivity.this).resumeRequests();
                        JCVideoPlayer.releaseAllVideos();
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(SubscriptionActivity.this).resumeRequests();
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(SubscriptionActivity.this).pauseRequests();
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fade in the title bar as the header scrolls away
                if(firstVisibleItem==0) {
                    View firstChild = view.getChildAt(0);
                    if (firstChild != null) {
                        // top is how many pixels the header has scrolled above the list top. For
                        // example, a header top of -300 gives top 300, an alpha of 300/510 ≈ 0.59,
                        // and a visible name because 300-255 > 0. At exactly 255 the alpha is 0.5
                        // and the name stays hidden. Values of 510 or more leave the alpha
                        // unchanged.
                        int top = -firstChild.getTop();
                        if(top>-1&&top<510) {
                            mTitleLay.setAlpha((float) top / 510f);
                            if(top-255>0) {
                                subName.setVisibility(View.VISIBLE);
                            }else {
                                subName.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                if(isGetMore) {
                    // Runs when the last item is visible. The gate is cleared first, so the
                    // request fires only once. If nextPage is 0, the gate stays closed and paging
                    // stops.
                    if(firstVisibleItem+visibleItemCount==totalItemCount ) {
                        isGetMore = false;
                        if(nextPage!=0){
                            getDataNext(refresh);
                        }

                    }
                }
            }
        });
        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(this);
        mLoadingDialog = new LoadingDialog(this);
        freshBtn = (ImageView) findViewById(R.id.refresh_btn);
        freshBtn.setOnClickListener(this);
    }

    private void initData(String refresh){
        mLoadingDialog.show();
        // cid from the intent is appended as is, and a non-empty refresh fragment is added after
        // "&".
        String gUrl ="https://api.app.example/m/i/viewCategory?cid=" +cid;
        if (!TextUtils.isEmpty(refresh)){
            gUrl = gUrl+"&"+refresh;
        }
        new RequestUtils(this, TAG, gUrl, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if(mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();

                // datas is not cleared here. onRefresh clears it before calling, and on the first
                // call from onCreate it starts empty.
                RequestSubSortData sortData = new Gson().fromJson(result, RequestSubSortData.class);
                if (sortData!=null&&sortData.getData()!=null){
                    Cats cats = sortData.getData();
                    mCat = cats.getCategory();
                    datas.add(mCat);
                    subName.setText(mCat.getName());
                    SubSortWork work = cats.getContents();
                    if(work!=null&& work.getDataList()!=null){
                        datas.addAll(work.getDataList());
                    }
                    // A size below 2 means only the header was added, so a placeholder row follows
                    // it and paging stays off. Otherwise paging is switched on only when the
                    // server reports a positive next page.
                    if(datas.size()<2){
                        NoComments no = new NoComments();
                        no.setImgId(R.mipmap.nomessges_adn);
                        no.setHint(R.string.no_lanmu);
                        datas.add(no);
                    }else if(work.getNextPage()>0){
                        nextPage = work.getNextPage();
                        isGetMore =true;
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                if(mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
            }
        });
    }

    private void initAwardsData(){
        new RequestUtils(this,TAG, "https://api.app.example/m/i/giftList",Request.Method.GET,null,new RequestUtils.RequestCallback(){
            @Override
            public void success(String result) {
                // Status 1 fills the dialog's items and balance. Any other status shows the
                // server's info text. A null parse result or a network failure shows a fixed
                // message.
                RequestGiftData resultData = new Gson().fromJson(result,RequestGiftData.class);
                if(resultData!=null){
                    if(resultData.getStatus()==1){
                        giftItems.addAll(resultData.getData().getGifts());
                        balance = resultData.getData().getBalance();
                        giftDialog.setItems(giftItems);
                        giftDialog.setPoint(balance);
                    }else {
                        Toast.makeText(SubscriptionActivity.this,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(SubscriptionActivity.this,"网络异常，加载失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(SubscriptionActivity.this,"网络异常，加载失败",Toast.LENGTH_SHORT).show();
            }
        });
        // The dialog is created after the request is issued. The success callback above writes the
        // gift items and balance into it.
        giftDialog =new GiftDialogBottom(this);
    }

    /**
     * Sets the article the gift is for and opens the dialog. giftDialog exists only after
     * initAwardsData, which onCreate calls.
     */
    public void showGiftDialog(String articleId){
        giftDialog.setArticleId(articleId);
        giftDialog.show();
    }

    private void getDataNext(String refresh){
        mLoadingDialog.show();

        // Captures the generation before the request is sent so the callback can compare it after
        // any refresh.
        final int gen = pageGeneration;
        String gUrl = "https://api.app.example/m/i/getCatContents?cid="+cid+"&page="+nextPage;
        if (!TextUtils.isEmpty(refresh)){
            gUrl = gUrl+"&"+refresh;
        }
        new RequestUtils(this, TAG, gUrl, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // The loading dialog is hidden even for a stale response, and only then is the
                // result discarded.
                mLoadingDialog.hide();
                if (gen != pageGeneration) {
                    return;
                }

                RequestSortDetailData sortData = new Gson().fromJson(result, RequestSortDetailData.class);
                if (sortData!=null&&sortData.getData()!=null){
                    SortDetail detail = sortData.getData();
                    // A nextPage of 0 or less leaves isGetMore false, which ends paging. The value
                    // is still stored.
                    nextPage = detail.getNextPage();
                    if(nextPage>0)
                        isGetMore = true;
                    datas.addAll(detail.getDataList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                mLoadingDialog.hide();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sub_back:
                finish();
                break;
            case R.id.sub_input:
                // mCat is set only after a successful category load, so before that this button
                // does nothing for a logged-in user. Users who are not logged in are sent to the
                // login screen.
                if (SPUtils.getLoginStatus(this)) {
                    if (mCat == null) {
                        break;
                    }
                    // The publish screen receives the category id, its name, and its image and
                    // video permission flags.
                    Intent intentImg = new Intent(this,EditPublish2Activity.class);
                    intentImg.putExtra("sortId",mCat.getId());
                    intentImg.putExtra("sortName",mCat.getName());
                    intentImg.putExtra("allow_img",mCat.getAllow_img());
                    intentImg.putExtra("allow_video",mCat.getAllow_video());
                    startActivity(intentImg);
                }else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // Starts the icon spin, shows the refreshing indicator, and makes later page requests
            // carry "refresh=1". onRefresh is posted with a 0 delay, so it runs after this click
            // has been handled.
            case R.id.refresh_btn:
                refreshBtnShow();
                if(mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(true);
                    refresh="refresh=1";
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onRefresh();
                        }
                    },0);
                }
                break;
        }
    }

    /**
     * Restores the flat icon and its 5-pixel padding when the message sent 1500 ms earlier by
     * refreshBtnShow arrives, which matches the spin duration.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(freshBtn!=null) {
                freshBtn.setImageResource(R.mipmap.refresh_icon_flat);
                freshBtn.setPadding(5, 5, 5, 5);
            }
            super.handleMessage(msg);
        }
    };

    private void refreshBtnShow(){
        // Clears the padding and swaps in the spinning icon until mHandler restores both.
        freshBtn.setPadding(0,0,0,0);
        freshBtn.setImageResource(R.mipmap.refresh_icon);
        freshBtn.startAnimation(getAnimation());
        mHandler.sendMessageDelayed(Message.obtain(),1500);
    }

    public Animation getAnimation() {
        // One full turn around the view's centre, lasting 1500 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1500);
        return rotateAnimation;
    }

    @Override
    public void onRefresh() {
        // Clears the list and closes the paging gate. It also bumps the generation, so responses
        // to page requests already in flight are ignored. nextPage goes back to 2, and page one is
        // reloaded with "refresh=1". That fragment is passed directly, so pull-to-refresh uses it
        // even though the refresh field is untouched.
        if(datas.size()>0)
            datas.clear();
        adapter.notifyDataSetChanged();
        isGetMore = false;
        pageGeneration++;
        nextPage=2;
        initData("refresh=1");
    }
}
