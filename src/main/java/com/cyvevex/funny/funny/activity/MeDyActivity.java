/*
 * Shows the user's own posts by placing SPaceDynamicFragment, with an empty argument bundle, in
 * the shared fragment container.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.fragment.SPaceDynamicFragment;

/**
 * 我的动态：不带uid的SPaceDynamicFragment（列表的适配器在本界面里把“更多”换成删除）
 */
public class MeDyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_fragment_host, null);
        setMainView(mView);
        setMiddleTitle("我的动态");
        setShowBack(true);
        SPaceDynamicFragment fragment = new SPaceDynamicFragment();
        // An empty bundle with no uid or path, passed instead of leaving the arguments null.
        fragment.setArguments(new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host, fragment).commit();
    }
}
