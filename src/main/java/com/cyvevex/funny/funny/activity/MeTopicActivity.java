/*
 * Shows the user's topic posts by placing SPaceDynamicFragment in the shared container with a path
 * argument for the my-topics list, which is the one difference from the my-posts screen.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.fragment.SPaceDynamicFragment;

/**
 * 我的圈子：我在话题里发的动态（/m/u/getMyTopics），可删除
 */
public class MeTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_fragment_host, null);
        setMainView(mView);
        setMiddleTitle("我的圈子");
        setShowBack(true);
        SPaceDynamicFragment fragment = new SPaceDynamicFragment();
        Bundle bundle = new Bundle();
        // The list address is passed under the key "path" in the fragment's arguments.
        bundle.putString("path", "https://mapp.service.example/m/u/getMyTopics");
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host, fragment).commit();
    }
}
