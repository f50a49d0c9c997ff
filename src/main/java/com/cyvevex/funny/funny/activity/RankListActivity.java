/*
 * Shows a ranking screen with five swipeable pages, each a RankStarFragment told which ranking to
 * show through an int "type" argument, and a tab strip whose labels are inflated in the same order
 * as the pages. The field index remembers the highlighted tab so that a page change can recolor
 * only the old and the new label. At startup the gift list and the user's balance are requested
 * from the server and handed to a bottom gift dialog, which showGiftDialog later opens for a
 * chosen user. initView must run before initAwardsData, and the dialog is created right after the
 * request is issued, so the success callback relies on running after initAwardsData returns.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.ViewPagerFragmentAdapter;
import com.cyvevex.funny.funny.fragment.RankStarFragment;
import com.cyvevex.funny.funny.model.GiftItem;
import com.cyvevex.funny.funny.model.RequestGiftData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.GiftUserDialogBottom;
import com.cyvevex.funny.funny.widget.TabStrip;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseActivity {

    private final String TAG = RankListActivity.class.getSimpleName();
    private GiftUserDialogBottom giftDialog;
    /**
     * Position of the tab whose label is currently in the selected color; starting at 0 matches
     * the pager's first page, and it is updated on each page selection.
     */
    private int index = 0;
    private String balance;
    /**
     * Gifts parsed from the server response; addAll appends, so each successful load adds to what
     * is already here.
     */
    private List<GiftItem> giftItems = new ArrayList<GiftItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initAwardsData();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_rank_list, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.pai_hang));
        setShowBack(true);
        setShowMenuImg(R.mipmap.medal_btn);
        TabStrip tabStrip = (TabStrip) findViewById(R.id.rank_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        List<Fragment> fragments = new ArrayList<Fragment>();
        initFragments(fragments);
        final ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        // Tab labels indexed by page position; initTabs must add exactly one per fragment, because
        // onPageSelected looks labels up by the pager position.
        final List<TextView> tvtabs = new ArrayList<TextView>();
        initTabs(tvtabs, adapter);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        final int selectColor = getResources().getColor(R.color.home_channel_select);
        final int normalColor = getResources().getColor(R.color.home_channel_normal);
        // Colors the first label at once, since no page-selected event fires for the initial page.
        tvtabs.get(index).setTextColor(selectColor);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets the previously selected label before coloring the new one, then stores
                // the new position; for example, moving from page 0 to page 2 makes label 0
                // normal, label 2 selected and index 2.
                tvtabs.get(index).setTextColor(normalColor);
                tvtabs.get(position).setTextColor(selectColor);
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The order of the add calls, not the variable names, decides which page shows which type:
     * pages 0 to 4 get types 1, 2, 5, 4 and 3.
     */
    private void initFragments(List<Fragment> fragments) {
        RankStarFragment starFragment = new RankStarFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("type", 1);
        starFragment.setArguments(bundle0);
        RankStarFragment shoruFragment = new RankStarFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 2);
        shoruFragment.setArguments(bundle1);
        RankStarFragment tourFragment = new RankStarFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 5);
        tourFragment.setArguments(bundle2);
        RankStarFragment faTieFragment = new RankStarFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 4);
        faTieFragment.setArguments(bundle3);
        RankStarFragment shenpingFragment = new RankStarFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("type", 3);
        shenpingFragment.setArguments(bundle4);
        fragments.add(starFragment);
        fragments.add(shoruFragment);
        fragments.add(tourFragment);
        fragments.add(faTieFragment);
        fragments.add(shenpingFragment);
    }

    /**
     * Builds five tab views from one item layout and registers each with the adapter in page
     * order, so label i sits above page i; the TextViews are kept in tvtabs for recoloring.
     */
    private void initTabs(List<TextView> tvtabs, ViewPagerFragmentAdapter adapter) {
        View view1 = LayoutInflater.from(this).inflate(R.layout.rank_tab_item, null, false);
        TextView tv1 = (TextView) view1.findViewById(R.id.tv_name);
        tv1.setText(R.string.rank_star);
        tvtabs.add(tv1);
        adapter.addView(view1);
        View view2 = LayoutInflater.from(this).inflate(R.layout.rank_tab_item, null, false);
        TextView tv2 = (TextView) view2.findViewById(R.id.tv_name);
        tv2.setText(R.string.rank_shouru);
        tvtabs.add(tv2);
        adapter.addView(view2);
        View view3 = LayoutInflater.from(this).inflate(R.layout.rank_tab_item, null, false);
        TextView tv3 = (TextView) view3.findViewById(R.id.tv_name);
        tv3.setText(R.string.rank_shenping);
        tvtabs.add(tv3);
        adapter.addView(view3);
        View view4 = LayoutInflater.from(this).inflate(R.layout.rank_tab_item, null, false);
        TextView tv4 = (TextView) view4.findViewById(R.id.tv_name);
        tv4.setText(R.string.rank_fatie);
        tvtabs.add(tv4);
        adapter.addView(view4);
        View view5 = LayoutInflater.from(this).inflate(R.layout.rank_tab_item, null, false);
        TextView tv5 = (TextView) view5.findViewById(R.id.tv_name);
        tv5.setText(R.string.rank_tour);
        tvtabs.add(tv5);
        adapter.addView(view5);
    }

    private void initAwardsData() {
        // Method 0 is Volley's GET and no parameters are sent; the callback fills the gift dialog
        // or shows a toast.
        new RequestUtils(this, TAG, "https://mapp.funny.example/m/i/giftList", 0, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestGiftData resultData = GsonUtils.getResult(result, RequestGiftData.class);
                if (resultData != null){
                    // Status 1 is the only success value; any other status shows the server's info
                    // text instead.
                    if (resultData.getStatus() == 1){
                        giftItems.addAll(resultData.getData().getGifts());
                        balance = resultData.getData().getBalance();
                        // The dialog is assigned just after this request is issued, so it is set
                        // by the time the response arrives.
                        giftDialog.setItems(giftItems);
                        giftDialog.setPoint(balance);
                    }else{
                        Toast.makeText(RankListActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A response that cannot be parsed into RequestGiftData is reported the same
                    // way as a network failure.
                    Toast.makeText(RankListActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(RankListActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
            }
        });
        giftDialog = new GiftUserDialogBottom(RankListActivity.this);
    }

    /**
     * Needs onCreate to have run, because the dialog is only created in initAwardsData; the user
     * id is set before show so the dialog knows whom the gift is for.
     */
    public void showGiftDialog(String userId){
        giftDialog.setUserId(userId);
        giftDialog.show();
    }

}
