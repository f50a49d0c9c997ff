/*
 * Shows a mood list split into tabs: a summary tab plus one tab for each mood type the server
 * returns for the id passed in the intent. onCreate builds the summary tab and its fragment from a
 * placeholder entry whose op and total are empty, then starts the request. On success, the summary
 * label gets the total count, and each returned entry adds a colored tab with an icon and a
 * matching DyEmoFragment. The tab views and the fragments must stay in step, with index 0 as the
 * summary, because page selection maps position n to opTotals entry n-1.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.ViewPagerFragmentAdapter;
import com.cyvevex.funny.funny.fragment.DyEmoFragment;
import com.cyvevex.funny.funny.model.EmoListData;
import com.cyvevex.funny.funny.model.OpTotal;
import com.cyvevex.funny.funny.model.RequestEmoListData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.widget.TabStrip;

import java.util.ArrayList;
import java.util.List;

public class DyEmoActivity extends AppCompatActivity {
    private final String TAG = DyEmoActivity.class.getSimpleName();
    private ViewPagerFragmentAdapter adapter;
    private TabStrip tabStrip;
    private ViewPager viewPager;
    private String id;
    /**
     * Holds only the server's per-type entries, not the summary entry, so it is always one shorter
     * than fragments and tvtabs.
     */
    private List<OpTotal> opTotals = new ArrayList<>();
    /**
     * Placeholder for the summary tab; its total is filled in once the request succeeds.
     */
    private OpTotal opTotal;
    /**
     * Collects every label created by initTab; index 0 is the summary label, which the success
     * callback rewrites.
     */
    private List<TextView> tvtabs = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar setup runs before super.onCreate; if the light-mode call returns 0, the top
        // bar gets a grey background instead.
        StatusBarUtil.transparentStatus(this);
        int light = StatusBarUtil.StatusBarLightMode(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dy_emo);
        View topView = findViewById(R.id.top);
        if (light == 0)
            topView.setBackgroundResource(R.color.bar_grey_90);
        // The top view is resized to the status bar height so the layout content starts below the
        // transparent bar; a height of 0 or less keeps the layout's own size.
        int statusBarHight = StatusBarUtil.StatusBarHeight(this);
        if (statusBarHight > 0) {
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = statusBarHight;
            topView.setLayoutParams(lp);
        }
        if (getIntent() != null)
            id = getIntent().getStringExtra("id");
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        opTotal = new OpTotal();
        opTotal.setOp("");
        opTotal.setTotal("");
        // The summary fragment and tab are created before the request so they take index 0 ahead
        // of any per-type entries.
        initFragment(opTotal);
        initTab(opTotal);
        // initView assigns tabStrip and viewPager, which initFragments needs when the success
        // callback of initData runs.
        initData();
        initView();
    }

    private void initView() {
        tabStrip = (TabStrip) findViewById(R.id.rank_tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the summary page, so its color is a fixed resource; position 3,
                // for example, reads opTotals.get(2) and looks up the color named "emo_" plus its
                // op.
                if (position > 0) {
                    int color = getResources().getIdentifier("emo_" + opTotals.get(position - 1).getOp(), "color", getPackageName());
                    tabStrip.setIndicatorColorResource(color);
                } else
                    tabStrip.setIndicatorColorResource(R.color.emo_11);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initTabs() {
        for (OpTotal opTotal : opTotals) {
            initTab(opTotal);
        }
    }

    private void initTab(OpTotal opTotal) {
        View view = LayoutInflater.from(this).inflate(R.layout.dy_emo_title_item, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        tvtabs.add(tv);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        // An empty op marks the summary tab: its icon is hidden and the total sits inside the
        // fixed label. Otherwise the color and icon are looked up by the name "emo_" plus op, and
        // the text is just the total.
        if (TextUtils.isEmpty(opTotal.getOp())) {
            iv.setVisibility(View.GONE);
            tv.setTextColor(getResources().getColor(R.color.emo_11));
            tv.setText("全部" + opTotal.getTotal() + "心情");
        } else {
            int color = getResources().getIdentifier("emo_" + opTotal.getOp(), "color", getPackageName());
            tv.setTextColor(getResources().getColor(color));
            int res = getResources().getIdentifier("emo_" + opTotal.getOp(), "mipmap", getPackageName());
            iv.setImageResource(res);
            tv.setText(opTotal.getTotal());
        }
        adapter.addView(view);
    }

    private void initFragments() {
        for (OpTotal opTotal : opTotals) {
            initFragment(opTotal);
        }
        // The adapter is attached only after all per-type fragments are appended, so the pager
        // first sees the complete list.
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        adapter.notifyDataSetChanged();
    }

    private void initFragment(OpTotal opTotal) {
        DyEmoFragment emoFragment = new DyEmoFragment();
        Bundle bundle = new Bundle();
        // The fragment gets its type under "op_type" (empty for the summary) and the intent id
        // under "cid".
        bundle.putString("op_type",opTotal.getOp());
        bundle.putString("cid",id);
        emoFragment.setArguments(bundle);
        fragments.add(emoFragment);
    }

    private void initData() {
        // The intent id is appended as the query value; a status other than 1 shows the server's
        // info message and leaves only the summary tab.
        new RequestUtils(this, TAG, "https://app.example/m/i/getMoodList?cid=" + id, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestEmoListData resultData = GsonUtils.getResult(result, RequestEmoListData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        EmoListData data = resultData.getData();
                        // The placeholder's total and the existing summary label are updated in
                        // place; tabs and then fragments are appended in the same order, so each
                        // tab index matches its fragment.
                        opTotal.setTotal(data.getTotalCount()+"");
                        tvtabs.get(0).setText("全部" + data.getTotalCount() + "心情");
                        opTotals.addAll(data.getOp_totals());
                        initTabs();
                        initFragments();
                    } else
                        Toast.makeText(DyEmoActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(DyEmoActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(DyEmoActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
