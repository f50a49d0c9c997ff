/*
 * Shows the user's avatar and nick name, read from SPUtils, above a two-page ViewPager of
 * RedRecordFragment lists. Each page gets its own request path under the argument key "path". The
 * status bar is made transparent, and a top spacer view is sized to the status bar height so the
 * header starts below it. A TabStrip drives the pager, and its page-change listener recolors the
 * two tab labels so the selected one is dark. The DragTopLayout collapse offset is the status bar
 * height plus 44dp.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.ViewPagerFragmentAdapter;
import com.cyvevex.funny.funny.fragment.RedRecordFragment;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.widget.DragTopLayout;
import com.cyvevex.funny.funny.widget.TabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包记录
 */

public class RedRecordActivity extends AppCompatActivity {
    private SimpleDraweeView ivIcon;
    private TextView tvName;
    /**
     * Status bar height in pixels, set in onCreate before initView runs, because initView reuses
     * it for the drag layout's collapse offset.
     */
    private int barHight;
    private DragTopLayout dragLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window draws under the status bar from here on, which is why the my_top_view spacer
        // below is resized to the bar's height.
        StatusBarUtil.transparentStatus(this);
        setContentView(R.layout.activity_red_record);
        View iv = findViewById(R.id.my_top_view);
        barHight = StatusBarUtil.StatusBarHeight(this);
        // When the height comes back as zero, the spacer keeps whatever size its layout gives it.
        if (barHight > 0) {
            ViewGroup.LayoutParams vp = iv.getLayoutParams();
            vp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            vp.height = barHight;
            iv.setLayoutParams(vp);
        }
        initView();
    }

    private void initView() {
        ivIcon = (SimpleDraweeView) findViewById(R.id.space_user_icon);
        tvName = (TextView) findViewById(R.id.space_user_name);
        ImageLoader.loadImage(ivIcon, SPUtils.getUserHeaderImg(this));
        tvName.setText(SPUtils.getUserNickName(this));
        findViewById(R.id.space_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        TabStrip tabStrip = (TabStrip) findViewById(R.id.tabs);

        // Fragment order is page order: index 0 pairs with the first tab view added to the adapter
        // and index 1 with the second.
        List<Fragment> fragments = new ArrayList<>();
        Bundle rBundle = new Bundle();
        // The path ends in an empty year parameter, and RedRecordFragment reads it back under the
        // same "path" key, so the key must match on both sides.
        rBundle.putString("path", "https://im.service.example/m/im/getRecHb?year=");
        RedRecordFragment red1 = new RedRecordFragment();
        red1.setArguments(rBundle);
        Bundle rBundle2 = new Bundle();
        rBundle2.putString("path", "https://im.service.example/m/im/getSentHb?year=");
        RedRecordFragment red2 = new RedRecordFragment();
        red2.setArguments(rBundle2);
        fragments.add(red1);
        fragments.add(red2);
        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        // Inflated with a null parent so the view is not attached here; the adapter receives it as
        // the tab view for the fragment at the same index.
        View view1 = LayoutInflater.from(this).inflate(R.layout.me_comment_title_one, null, false);
        final TextView tvReceive = (TextView) view1.findViewById(R.id.tv_name);
        tvReceive.setText(getString(R.string.red_receive));
        // Starting colors match page 0 being selected: receive dark, send gray.
        tvReceive.setTextColor(getResources().getColor(R.color.black2));
        adapter.addView(view1);
        View view2 = LayoutInflater.from(this).inflate(R.layout.me_comment_title_one, null, false);
        final TextView tvSend = (TextView) view2.findViewById(R.id.tv_name);
        tvSend.setText(getString(R.string.red_send));
        tvSend.setTextColor(getResources().getColor(R.color.gray8));
        adapter.addView(view2);

        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only position 1 (the send page) darkens the send label; every other position,
                // including 0, highlights the receive label.
                if (position == 1) {
                    tvReceive.setTextColor(getResources().getColor(R.color.gray8));
                    tvSend.setTextColor(getResources().getColor(R.color.black2));
                } else {
                    tvReceive.setTextColor(getResources().getColor(R.color.black2));
                    tvSend.setTextColor(getResources().getColor(R.color.gray8));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // dip2px converts 44dp to pixels before adding. For example, a 72px status bar plus 132px
        // for 44dp (at a density of 3) gives an offset of 204px.
        dragLayout.setCollapseOffset(barHight + IntegerUtils.dip2px(this, 44.0f));

    }
}
