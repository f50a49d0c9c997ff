/*
 * Builds a two-page message screen: a pager holding the conversation list and a friend list, each
 * paired with a tab label and bound to a tab strip. Adding a friend opens an activity directly.
 * Scanning first goes through the host activity's camera permission request, which is left to call
 * startSao.
 */
package com.cyvevex.funny.funny.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.AddFriendActivity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.adapter.ViewPagerFragmentAdapter;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.TabStrip;

import java.util.ArrayList;
import java.util.List;

import scan.CaptureActivity;

/**
 * 消息页：私信（infoFragment）和好友两页；扫一扫（先由MainActivity申请相机权限再调startSao），加好友
 */
public class MessageFragment extends LeakCanaryFragment implements View.OnClickListener {

    /**
     * 扫码结果交给MainActivity的onActivityResult，请求码为1
     */
    private final int REQUEST_CODE = 1;

    /**
     * 私信会话列表页
     */
    public Fragment infoFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_message, container, false);
        mView.findViewById(R.id.message_scan).setOnClickListener(this);
        mView.findViewById(R.id.message_add_friend).setOnClickListener(this);

        // Kept in the public field so that the instance shown on page 0 is the same one other code
        // can reach.
        infoFragment = new MessageInfoFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(infoFragment);
        fragments.add(new UserFriendFragment());
        // The child fragment manager is used because the pages are nested inside this fragment.
        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        // Tab views are added in the same order as the fragments, so index 0 is 私信 and index 1 is
        // 好友.
        adapter.addView(tabView(inflater, "私信"));
        adapter.addView(tabView(inflater, "好友"));

        ViewPager viewPager = (ViewPager) mView.findViewById(R.id.message_viewpager);
        viewPager.setAdapter(adapter);
        TabStrip tabStrip = (TabStrip) mView.findViewById(R.id.message_tabs);
        // Bound after setAdapter, so the pager already has its pages when the strip attaches.
        tabStrip.setViewPager(viewPager);
        return mView;
    }

    private View tabView(LayoutInflater inflater, String name) {
        // Inflated with no parent, so the layout params on the XML root are not applied to the
        // returned view.
        View view = inflater.inflate(R.layout.me_comment_title_one, null, false);
        ((TextView) view.findViewById(R.id.tv_name)).setText(name);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Casts the host to MainActivity; hosting this fragment in any other activity throws
            // ClassCastException here.
            case R.id.message_scan:
                ((MainActivity) getActivity()).requestPermissionCamera();
                break;
            case R.id.message_add_friend:
                startActivity(new Intent(mContext, AddFriendActivity.class));
                break;
        }
    }

    /**
     * 打开扫一扫，结果由MainActivity按请求码1处理（result_type、result_string）
     */
    public void startSao() {
        // Started through the activity rather than the fragment, so request code 1 reaches the
        // activity unchanged instead of being rewritten for fragment routing.
        getActivity().startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_CODE);
    }
}
