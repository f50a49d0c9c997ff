/*
 * Shows the guide screens in a ViewPager, one page per entry in leadTexts, each with the logo and
 * its text. The enter button is shown only while the last page is selected. Tapping it opens the
 * main screen in a fresh task.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.EmojiPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次打开时的引导页：左右翻页，最后一页点“立即体验”进入首页
 */
public class LeadPagerActivity extends Activity implements View.OnClickListener {

    /**
     * The number of texts sets the page count; with these three texts, the enter button shows on
     * page index 2.
     */
    private final String[] leadTexts = {"海量搞笑段子、图片和视频", "发布你的作品，和大家一起乐", "关注好友，随时聊天"};

    private View mBtnEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_pager);
        initView();
    }

    private void initView() {
        final List<View> pages = new ArrayList<>();
        for (String text : leadTexts) {
            View page = LayoutInflater.from(this).inflate(R.layout.lead_pager_item, null);
            ((ImageView) page.findViewById(R.id.lead_img)).setImageResource(R.mipmap.logo);
            ((TextView) page.findViewById(R.id.lead_text)).setText(text);
            pages.add(page);
        }
        mBtnEnter = findViewById(R.id.lead_enter);
        mBtnEnter.setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.lead_viewpager);
        viewPager.setAdapter(new EmojiPagerAdapter(pages));
        // onPageSelected fires only when the page changes, so the layout sets the button's state
        // on first display, not this listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只在最后一页显示进入按钮
                mBtnEnter.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lead_enter) {
            // 下面的欢迎页没有关闭，进入首页时一并清掉
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, including this
            // one and the screen below it, before MainActivity starts, so back from the main
            // screen does not lead here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
