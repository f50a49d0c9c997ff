/*
 * Builds a three-page tab screen and handles two header buttons. onCreateView inflates the layout
 * once and reuses it. initView wires the buttons and calls initFragment. initFragment fills the
 * shared fragments list, builds the adapter and its tab views, and opens the second page. A click
 * on the sign icon runs getSignData, which posts a request and shows either a reward dialog or a
 * toast. A click on the edit button opens EditEmoji2Activity.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.EditEmoji2Activity;
import com.cyvevex.funny.funny.adapter.ViewPagerFragmentAdapter;
import com.cyvevex.funny.funny.model.RequestSignData;
import com.cyvevex.funny.funny.model.SignData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.SignDialogCenter;
import com.cyvevex.funny.funny.widget.TabStrip;

import java.util.ArrayList;
import java.util.List;

public class Find2Fragment extends LeakCanaryFragment implements View.OnClickListener {
    private final String TAG = Find2Fragment.class.getSimpleName();
    private View mView;
    private TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Page order for the pager; the tab views added in initFragment must follow the same order.
     */
    private List<android.support.v4.app.Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is inflated only on the first call, so initView runs once per fragment instance
        // and keeps the first pager and adapter.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_find2, container, false);
            initView();
        } else {
            // A view may have only one parent, so the cached view is detached from its previous
            // container before it is returned again.
            if (mView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) mView.getParent();
                viewGroup.removeView(mView);
            }
        }
        return mView;
    }

    private void initView() {
        mView.findViewById(R.id.qiandao_icon).setOnClickListener(this);
        mView.findViewById(R.id.find_dy_edit).setOnClickListener(this);
        tabStrip = (TabStrip) mView.findViewById(R.id.find_dy_tabs);
        viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        initFragment();
    }

    public void initFragment() {
        // Cleared rather than appended to, so repeated calls leave exactly three fragments in the
        // list.
        if (fragments != null) {
            fragments.clear();
        } else {
            fragments = new ArrayList<>();
        }
        ContentFragment contentFragment = new ContentFragment();
        Bundle bundle = new Bundle();
        // ContentFragment reads its endpoint from the "urlPath" argument, so this same fragment
        // class can show the attention feed.
        bundle.putString("urlPath", "https://api.service-host.example/m/d/getAttentionDys");
        contentFragment.setArguments(bundle);
        TuiJianDyFragment tuiJianDyFragment = new TuiJianDyFragment();
        FindFragment findFragment = new FindFragment();
        fragments.add(contentFragment);
        fragments.add(tuiJianDyFragment);
        fragments.add(findFragment);
        // The adapter is built with the fragment's own fragment manager, and the three-page list
        // is handed to it before any tab view is added.
        ViewPagerFragmentAdapter viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getFragmentManager());
        viewPagerFragmentAdapter.setFragments(fragments);
        // 自定义页眉
        View view = LayoutInflater.from(mContext).inflate(R.layout.me_comment_title_one, null, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(R.string.find_dy_title_one);
        // Title views are added in page order: the first title for ContentFragment, the second for
        // TuiJianDyFragment and the third for FindFragment.
        viewPagerFragmentAdapter.addView(view);
        view = LayoutInflater.from(mContext).inflate(R.layout.me_comment_title_one, null, false);
        textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(R.string.find_dy_title_two);
        viewPagerFragmentAdapter.addView(view);
        view = LayoutInflater.from(mContext).inflate(R.layout.me_comment_title_one, null, false);
        textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(R.string.find_dy_title_three);
        viewPagerFragmentAdapter.addView(view);
        // The pager receives its adapter before the tab strip is bound to it.
        viewPager.setAdapter(viewPagerFragmentAdapter);
        tabStrip.setViewPager(viewPager);
        // Index 1 opens the middle page, TuiJianDyFragment, rather than the first tab.
        viewPager.setCurrentItem(1);
        viewPagerFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qiandao_icon:
                getSignData();
                break;
            case R.id.find_dy_edit:
                startActivity(new Intent(mContext, EditEmoji2Activity.class));
                break;
        }
    }

    /**
     * 签到
     */
    private void getSignData() {
        String tag = TAG + "_sign";
        // The tag is TAG plus "_sign", which keeps it apart from other requests in this class.
        // Method 1 is Volley's Request.Method.POST, and no parameters are sent.
        new RequestUtils(mContext, tag, "https://api.service-host.example/m/u/sign", 1, null,
                new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        RequestSignData requestSignData = GsonUtils.getResult(result, RequestSignData.class);
                        // A null parse result falls to the same generic network-error toast as a
                        // failed request.
                        if (requestSignData != null) {
                            // Status 1 means success: the dialog shows the awarded integral and
                            // the count of consecutive sign days. Any other status shows the
                            // server's info text instead.
                            if (requestSignData.getStatus() == 1) {
                                SignData signData = requestSignData.getData();
                                SignDialogCenter signDialogCenter = new SignDialogCenter(mContext,
                                        signData.getIntegral(), signData.getSustainDay());
                                signDialogCenter.show();
                            } else {
                                Toast.makeText(mContext, requestSignData.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "网络异常，签到失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        Toast.makeText(mContext, "网络异常，签到失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
